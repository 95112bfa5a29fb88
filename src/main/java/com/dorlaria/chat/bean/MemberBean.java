package com.dorlaria.chat.bean;

/**
 * 描述：聊天信息页的成员（id 为 -1 时是"+"号）;
 */
public class MemberBean {
    private long id;
    private String type;
    private String name;
    private String avatar;

    public MemberBean(long id, String type, String name, String avatar) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.avatar = avatar;
    }

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
