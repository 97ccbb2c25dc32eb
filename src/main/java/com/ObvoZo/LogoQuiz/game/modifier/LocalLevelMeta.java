/*
 * Parses one pipe-separated line such as 12|Name|3 into a level id, a display name and an
 * insertion index.
 */
package com.ObvoZo.LogoQuiz.game.modifier;

import org.apache.commons.lang.StringUtils;

public class LocalLevelMeta {
    final int id;
    final String name;
    final int index;

    public LocalLevelMeta(String line) {
        String[] parts = StringUtils.splitByWholeSeparator(line, "|");
        this.id = Integer.valueOf(parts[0]);
        this.name = parts[1];
        this.index = Integer.valueOf(parts[2]);
    }
}
