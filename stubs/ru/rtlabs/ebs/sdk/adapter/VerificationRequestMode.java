/*
 * Stand-in for the EBS SDK, which no registry serves: written from the calls of
 * CordovaPluginCubEbs.
 */
package ru.rtlabs.ebs.sdk.adapter;

public enum VerificationRequestMode {
    AUTOMATIC
}
