/*
 * Holds one AdView and one parent ViewGroup in static fields shared app-wide. The advert stays
 * attached to whichever parent was set last. Either one may be set first, and the call that
 * supplies the second one attaches the advert.
 */
package vaha.adverts;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

public class AdmobHelper {
	static AdView _advert;
	static ViewGroup _parent = null;
	
	public static void setParent(ViewGroup parent){

		if(_parent == null)
		{
			_parent = parent;	
			if(_advert!=null){
				_parent.addView(_advert);
			}			
		}
		else
		{
			if(_advert != null){
				_parent.removeView(_advert);
				_parent = parent;
				_parent.addView(_advert);
			}
			else
			{
				_parent = parent;
			}	
		}
		
	}
	
	public static void removeAdvert(){
		if(_advert!= null)
			if(_parent!= null)
				_parent.removeView(_advert);
	}
	
	public static AdView getAdvert(){
		return _advert;
	}
	
	public static void setAdvert(AdView advert) {
		if(_advert == null)
		{
			_advert = advert;
			if(_parent != null)
				if(_advert != null){
					_parent.addView(_advert);				
				}			
		}
		else
		{
			// Views are moved only when the old advert is attached. After removeAdvert, a new
			// advert is swapped in without being added to _parent.
			if(_advert.getParent() != null){
				_parent.removeView(_advert);
				_advert = advert;
				if(_advert != null){
					_parent.addView(_advert);
				}
				
			}
			else
			{
				_advert = advert;
			}				
		}


	}
}
