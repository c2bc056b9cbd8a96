/*
 * Callback interface receiving a clicked View together with an integer position.
 */
package com.welvatia.listeners;

import android.view.View;

public interface ProductItemClickListener
{
    public void onClick(View v, int position);
}
