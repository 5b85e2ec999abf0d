/*
 * Stand-in for the EBS SDK, which no registry serves: written from the calls of
 * CordovaPluginCubEbs. The EBS app's answer, as EbsApi.getVerificationResult reads it.
 */
package ru.rtlabs.ebs.sdk.adapter;

public final class VerificationResult {
    private final VerificationState state;
    private final String secret;
    private final String[] errors;

    VerificationResult(VerificationState state, String secret, String[] errors) {
        this.state = state;
        this.secret = secret;
        this.errors = errors;
    }

    public boolean isValid() {
        return state == VerificationState.SUCCESS;
    }

    public VerificationState getState() {
        return state;
    }

    public String getSecret() {
        return secret;
    }

    public String[] getErrors() {
        return errors;
    }
}
