/*
 * Holds one bank's id and name as two strings.
 */
package com.bratetix.commonapp.pojo.iden;

import java.io.Serializable;

public class BankItem implements Serializable {
    public String id;
    public String name;
}
