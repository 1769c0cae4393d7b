// Stand-in for the Upltv SDK's privacy consent manager: only the consent status enum.
package com.up.ads.tool;

public class AccessPrivacyInfoManager {
    public enum UPAccessPrivacyInfoStatusEnum {
        UPAccessPrivacyInfoStatusUnkown,
        UPAccessPrivacyInfoStatusAccepted,
        UPAccessPrivacyInfoStatusDefined
    }
}
