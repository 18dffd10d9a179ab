/*
 * Checks that BankName.findByName matches the Chinese bank name and returns null both for the
 * English code and for null input.
 */
package com.af.v4.system.common.payment.enums;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class BankNameTest {

    @Test
    void findsABankByItsChineseNameOnly() {
        assertEquals(BankName.ICBC, BankName.findByName("中国工商银行"));
        assertNull(BankName.findByName("ICBC"));
        assertNull(BankName.findByName(null));
    }
}
