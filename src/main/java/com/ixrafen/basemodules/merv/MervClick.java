package com.ixrafen.basemodules.merv;

/**
 * Callback for clicks that hands back the clicked MervModel.
 */
public interface MervClick {
	
	//-> interface for handling click
	interface OnItemClickListener{
		
		void OnItemClick(MervModel model);
	}
}
