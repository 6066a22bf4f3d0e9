/*
 * Groups event types; they are inner, not static, classes, so each needs an enclosing BusEvents
 * instance.
 */
package hu.brilador.radio.util;

public class BusEvents {
    public class PlayerState{
        private String msg;

        public PlayerState(String text){
            msg = text;
        }

        public String getMsg() {
            return msg;
        }
    }

    public class RadioChanged {}

    public class MetaInfoChanged {}
}
