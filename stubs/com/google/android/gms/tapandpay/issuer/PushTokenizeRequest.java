/*
 * Stand-in for Google's TapAndPay SDK, which no registry serves: written from the calls of
 * GooglePayPlugin. TapAndPayClient.pushTokenize hands its fields to the wallet.
 */
package com.google.android.gms.tapandpay.issuer;

public final class PushTokenizeRequest {
    public byte[] opaquePaymentCard;
    public int network;
    public int tokenServiceProvider;
    public String displayName;
    public String lastDigits;
    public UserAddress userAddress;

    public static final class Builder {
        private final PushTokenizeRequest request = new PushTokenizeRequest();

        public Builder setOpaquePaymentCard(byte[] opaquePaymentCard) {
            request.opaquePaymentCard = opaquePaymentCard;
            return this;
        }

        public Builder setNetwork(int network) {
            request.network = network;
            return this;
        }

        public Builder setTokenServiceProvider(int tokenServiceProvider) {
            request.tokenServiceProvider = tokenServiceProvider;
            return this;
        }

        public Builder setDisplayName(String displayName) {
            request.displayName = displayName;
            return this;
        }

        public Builder setLastDigits(String lastDigits) {
            request.lastDigits = lastDigits;
            return this;
        }

        public Builder setUserAddress(UserAddress userAddress) {
            request.userAddress = userAddress;
            return this;
        }

        public PushTokenizeRequest build() {
            return request;
        }
    }
}
