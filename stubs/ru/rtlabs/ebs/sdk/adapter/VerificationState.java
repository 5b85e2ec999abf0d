/*
 * Stand-in for the EBS SDK, which no registry serves: written from the calls of
 * CordovaPluginCubEbs. The EBS app answers with one of these names.
 */
package ru.rtlabs.ebs.sdk.adapter;

public enum VerificationState {
    SUCCESS,
    CANCEL,
    FAILURE
}
