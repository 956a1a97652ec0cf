/*
 * Result pair of an int status code and a message, both set through the constructor.
 */
package com.jalvanex.zuihuimai.entity;

public class ITHomeResultEntity {

    /**
     * msg : 成功
     */

    public int ok;
    public String msg;

    public ITHomeResultEntity(int ok, String msg) {
        this.ok = ok;
        this.msg = msg;
    }
}
