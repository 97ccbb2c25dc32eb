/*
 * A shared do-nothing click listener for dialog buttons that only close the dialog; the private
 * constructor keeps instance the only one.
 */
package com.ObvoZo.LogoQuiz.quizbase.utils;

import android.content.DialogInterface;

public class EmptyAlertOnClickListener implements DialogInterface.OnClickListener {
    
	public static final EmptyAlertOnClickListener instance = new EmptyAlertOnClickListener();  
	
	private EmptyAlertOnClickListener() {
	}
		
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
