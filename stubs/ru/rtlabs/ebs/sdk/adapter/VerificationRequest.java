/*
 * Stand-in for the EBS SDK, which no registry serves: written from the calls of
 * CordovaPluginCubEbs. What EbsApi hands to the EBS app.
 */
package ru.rtlabs.ebs.sdk.adapter;

public final class VerificationRequest {
    String infoSystem;
    String title;
    String sid;
    String adapterUri;
    String dboKoUri;
    String dboKoPublicUri;

    private VerificationRequest() {}

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private final VerificationRequest request = new VerificationRequest();

        public Builder infoSystem(String infoSystem) {
            request.infoSystem = infoSystem;
            return this;
        }

        public Builder title(String title) {
            request.title = title;
            return this;
        }

        public Builder sid(String sid) {
            request.sid = sid;
            return this;
        }

        public Builder adapterUri(String adapterUri) {
            request.adapterUri = adapterUri;
            return this;
        }

        public Builder dboKoUri(String dboKoUri) {
            request.dboKoUri = dboKoUri;
            return this;
        }

        public Builder dboKoPublicUri(String dboKoPublicUri) {
            request.dboKoPublicUri = dboKoPublicUri;
            return this;
        }

        public VerificationRequest build() {
            return request;
        }
    }
}
