/*
 * Shared constants of the personnel-file application, such as the ids of the credential types
 * (NUMBER_1010_ID is the resident identity card).
 */
package kd.sdk.hr.hspm.common.constants;

public final class HspmCommonConstants {

    public static final Long NUMBER_1010_ID = 1010L;
    public static final Long NUMBER_1020_ID = 1020L;
    public static final Long NUMBER_1030_ID = 1030L;
    public static final Long NUMBER_1040_ID = 1040L;
    public static final Long NUMBER_1050_ID = 1050L;
    public static final Long NUMBER_1060_ID = 1060L;
    public static final Long NUMBER_1070_ID = 1070L;
    public static final Long NUMBER_1080_ID = 1080L;
    public static final Long NUMBER_1090_ID = 1090L;
    public static final Long NUMBER_1100_ID = 1100L;
    public static final Long NUMBER_1110_ID = 1110L;
    public static final Long NUMBER_1120_ID = 1120L;
    public static final Long NUMBER_1130_ID = 1130L;
    public static final Long NUMBER_1140_ID = 1140L;

    private HspmCommonConstants() {
    }
}
