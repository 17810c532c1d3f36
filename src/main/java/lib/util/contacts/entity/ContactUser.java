package lib.util.contacts.entity;

/**
 * 手机通讯录里的一个联系人
 */
public class ContactUser {
    /**
     * 通讯录里的名字
     */
    public String name;
    /**
     * 手机号（通讯录里的原样）
     */
    public String mobile;
}
