/*
 * Subclasses Vitamio's MediaPlayer, handing the Context straight to its constructor.
 */
package com.syrerio.phone.docume.tools;

import android.content.Context;

import io.vov.vitamio.MediaPlayer;

public class MyMediaPlayer extends MediaPlayer{
	public MyMediaPlayer(Context ctx) {
		super(ctx);
	}

}
