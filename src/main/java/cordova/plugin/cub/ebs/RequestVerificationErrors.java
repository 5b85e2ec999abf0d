/*
 * Fixed messages the EBS plugin sends to JavaScript as errors; callers read the public `message`
 * field, so this text is exactly what the web side receives.
 */
package cordova.plugin.cub.ebs;

public enum RequestVerificationErrors {
    INVALID_INFO_SYSTEM("Invalid bank info system"),
    INVALID_ADAPTER_URL("Adapter url address isn't correct"),
    INVALID_SID("Sid isn't correct"),
    INVALID_DBO_KO_URI("DBO KO Uri isn't correct"),
    INVALID_DBO_KO_PUBLIC_URI("DBO KO Public Uri isn't correct"),
    SDK_IS_NOT_CONFIGURED("EbsSDK isn't configured, u should call 'set' method"),
    CANCEL("Authorization aborted user"),
    EBS_NOT_INSTALLED("EBS is not installed"),
    FAILURE("Authorization was unsuccessful"),
    PERMISSION_DENIED("Verification permission denied");

    public final String message;

    RequestVerificationErrors(String message) {
        this.message = message;
    }
}
