package com.syrerio.cntraveler.fin.common.repository.beans.datas;

/**
 * Payload of the AR audio content answer: the text that is read out by TTS.
 */
public class JsonDatasArAudioContent {
	String audio;

	public String getAudio() {
		return audio;
	}

	@Override
	public String toString() {
		return "JsonDatasArAudioContent[audio=" + audio + "]";
	}
}
