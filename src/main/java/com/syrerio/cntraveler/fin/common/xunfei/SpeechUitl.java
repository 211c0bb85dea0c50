/*
 * Turns a recognized voice-command phrase into a numeric command code string. Each of the thirteen
 * phrases in the switch maps to its own code from "1" to "13" by exact string equality. Any other
 * phrase yields an empty string.
 */
package com.syrerio.cntraveler.fin.common.xunfei;

/**
 * 返回语音命令码
 */
public class SpeechUitl {
    /**
     * A null argument throws NullPointerException, because a switch on a String calls its
     * hashCode. A phrase with extra spaces or punctuation matches no case.
     */
    public static String getSpeechCode(String serviceResult) {
        String code = "";
        switch (serviceResult) {
            case "启动菜单":
                code = "1";
                break;
            case "关闭菜单":
                code = "2";
                break;
            case "暂停播放":
                code = "3";
                break;
            case "继续播放":
                code = "4";
                break;
            case "音量加":
                code = "5";
                break;
            case "音量减":
                code = "6";
                break;
            case "亮度加":
                code = "7";
                break;
            case "亮度减":
                code = "8";
                break;
            case "快退":
                code = "9";
                break;
            case "快进":
                code = "10";
                break;
            case "播放下部":
                code = "11";
                break;
            case "播放上部":
                code = "12";
                break;
            case "关闭语音":
                code = "13";
                break;

        }
        // An empty result is the only signal that the phrase matched no command.
        return code;
    }
}
