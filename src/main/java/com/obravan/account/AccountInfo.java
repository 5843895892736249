/*
 * Holds an account's id and name, fixed at construction; BaseUtils.getAccountInfo builds one from
 * stored validation data.
 */
package com.obravan.account;

/**
 * 账号信息
 */
public class AccountInfo {

    private final String _id;
    private final String _name;

    public AccountInfo(String id, String name) {
        _id = id;
        _name = name;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }
}
