// Stand-in for the Meiqia SDK's MQMessage (a chat message).
package com.meiqia.core.bean;

public class MQMessage {
    private final String id;
    private final String content;

    public MQMessage(String id, String content) {
        this.id = id;
        this.content = content;
    }

    /** getContent */
    public String b() {
        return content;
    }
}
