/*
 * One task with id, name, status and btntxt, all as text.
 */
package com.bratetix.commonapp.pojo.task;

import java.io.Serializable;

public class Task implements Serializable {
    public String btntxt;
    public String id;
    public String name;
    public String status;
}
