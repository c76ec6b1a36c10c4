/*
 * Reply whose data holds one numeric characterId beside the inherited code and message.
 */
package com.abc.def.bean;

public class CharacterBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long characterId;

        public long getCharacterId() {
            return characterId;
        }
    }
}
