package lib.util;

/**
 * 身份证号辅助类
 */
public class IdcardUtils {

    /**
     * 根据身份证号判断性别：18 位号码看第 17 位，15 位号码看最后一位，奇数为男。
     *
     * @return 1 男，2 女，0 号码无法识别
     */
    public static int getGenderByIdCard(String idCard) {
        if (idCard == null) {
            return 0;
        }
        String card = idCard.trim();
        char c;
        if (card.length() == 18) {
            c = card.charAt(16);
        } else if (card.length() == 15) {
            c = card.charAt(14);
        } else {
            return 0;
        }
        if (!Character.isDigit(c)) {
            return 0;
        }
        return (c - '0') % 2 == 1 ? 1 : 2;
    }
}
