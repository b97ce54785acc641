/*
 * Shows a one-button information dialog with the given message.
 */
package net.valmemex.tmsearch.buziLogic.util;

import android.app.AlertDialog;
import android.content.Context;

import net.valmemex.tmsearch.R;

public class AlertDialogUtil
{
	public static void showDialog(Context context,String message)
	{
		// Not cancelable, so back or an outside tap won't close it; only the OK button, with its
		// null listener, dismisses it.
		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(message)
				.setPositiveButton(R.string.btn_ok, null)
				.setCancelable(false)
				.show();

	}
}
