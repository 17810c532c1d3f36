/*
 * A plain data holder for one button. The constructor sets only function; the role, state,
 * resources and name are assigned afterwards by the caller.
 */
package com.bratetix.commonapp.module.room.dialog.morefunction;

/**
 * 房间"更多"面板里的一个功能按钮
 */
public class RoomFunction {
    /**
     * 功能编号，决定点击后做什么
     */
    public int function;
    /**
     * 可以看到这个功能的角色
     */
    public int userrole;
    /**
     * 开关状态，决定显示 reson 还是 resno
     */
    public boolean ison;
    public int reson;
    public int resno;
    public String name;

    public RoomFunction(int function) {
        this.function = function;
    }
}
