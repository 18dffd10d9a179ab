/*
 * Lists the supported banks, each tied to its Chinese display name, and maps a display name back
 * to its constant.
 */
package com.af.v4.system.common.payment.enums;

public enum BankName {
    /**
     * 支持的银行列表
     */
    BOC("中国银行"),
    CCB("中国建设银行"),
    ABC("中国农业银行"),
    ICBC("中国工商银行"),
    BCM("中国交通银行"),
    PSBC("中国邮储银行"),
    CEB("中国光大银行"),

    CMB("招商银行"),
    HBBK("河北银行")
    ;

    private final String bankName;

    BankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankName() {
        return bankName;
    }

    /**
     * 根据银行名称查找对应的 BankName 枚举
     *
     * @param bankName 银行名称
     * @return 对应的 BankName 枚举，或 null 如果找不到
     */
    public static BankName findByName(String bankName) {
        // Matches the Chinese name exactly with equals, not the constant name: findByName("招商银行")
        // gives CMB, while "CMB" or null gives null.
        for (BankName bank : BankName.values()) {
            if (bank.getBankName().equals(bankName)) {
                return bank;
            }
        }
        return null;
    }
}
