/*
 * Wraps a single Context so it can be handed around as one object.
 */
package com.zalvetro.ambedkarphotoframes;

import android.content.Context;

public class ContextHolder {
    Context context;

    public ContextHolder(Context context)
    {
        this.context = context;
    }
}
