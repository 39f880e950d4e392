// Stand-in for MobTech's request body text (com.mob.tools.network.StringPart).
package com.mob.tools.network;

public class StringPart {
    private final StringBuilder text = new StringBuilder();

    public StringPart append(String part) {
        text.append(part);
        return this;
    }

    @Override
    public String toString() {
        return text.toString();
    }
}
