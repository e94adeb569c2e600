package com.elverel.ipl.live.utils;

public interface GeneralInterface {
    /**
     * Called with the adapter position of the tapped item.
     */
    interface onItemClickListener {
        void onClick(int position);
    }
}
