/*
 * Edits the layout of one view through a chain of calls: use() returns a fresh builder, setTarget
 * records the view and classifies it and its parent, and setMargin, setPadding, setSize,
 * setSizeNewObject and setRlyPosition then act on that view. The size and margin setters pick a
 * LayoutParams subclass from the recorded parent type. Each step adds a fragment to one shared
 * static text, and setPrintLog prints it. The setters catch their own exceptions and record an
 * error fragment instead of throwing, so a bad call leaves the view as it was and the chain goes
 * on. setTarget has to come first, because until then target and parentType are null.
 */
package com.altavo.utils.Library;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class LayoutOptions {

	/*
	 * =========================================================== 
	 * 
	 * private static attribute for instance
	 * 
	 * ===========================================================
	 */
	private	static LayoutOptions	instance = null;
	//현재 view타입, parent의 타입 enum
	private enum ViewType{
		/**
		 * Each constant matches one widget class tested in the detect methods, and View is the
		 * fallback for any other class.
		 */
		LinearLayout, FrameLayout, RelativeLayout, ImageView, ImageButton, Button, ScrollView, View, GridView, GridLayout
	}
	
	/**
	 * Filled in by setTarget from the target's own class.
	 */
	private ViewType sizeType = null;
	/**
	 * Chooses which LayoutParams subclass the setters cast to. It is null before setTarget, or
	 * when the parent lookup threw, and then the setters take their fallback branches.
	 */
	private ViewType parentType = null;
	
	/**
	 * The view every setter edits. It is null on a new or reset builder, and then any setter that
	 * calls a method on it records an error.
	 */
	private View target = null;
	
	/**
	 * Static, so every builder shares this one text. Fragments are appended as ", key : value",
	 * and only reset() empties it.
	 */
	private static String log="";		//output log
	
	
	/*
	 * =========================================================== 
	 * 
	 *    Singleton module
	 * 
	 * ===========================================================
	 */
	
	/**
	 * instance의 값을 리셋하는 메소드
	 */
	private void reset()
	{
		
		this.sizeType = null;
		this.parentType = null;
		this.target = null;
		
		// Because log is static, clearing it here also gives the next builder from use() an empty
		// log.
		log = "";
	}
	
	/*
	 * =========================================================== 
	 * 
	 * private function
	 * 
	 * ===========================================================*/
	

 	/**
 	 * 매겨변수 view의 Parent의 타입을 파악하는 메소드
 	 * @param v
 	 * @return parent의 타입 (오류시 null)
 	 */
 	private static ViewType detectParentType(View v)
 	{
 		try
 		{
 			// The tests run in order and the first match wins, so a subclass is reported as its
 			// first listed ancestor. ScrollView extends FrameLayout, so a ScrollView parent is
 			// reported as FrameLayout, and an ImageButton parent is reported as ImageView.
 			if(v.getParent() instanceof RelativeLayout)
 			{
 				log +=", parent : RelativeLayout";
 				return ViewType.RelativeLayout;
 			}
 			else if(v.getParent() instanceof LinearLayout)
 			{
 				log += ", parent : LinearLayout";
 				return ViewType.LinearLayout;
 			}
 			else if(v.getParent() instanceof FrameLayout)
 			{
 				log += ", parent : FrameLayout";
 				return ViewType.FrameLayout;
 			}
 			else if(v.getParent() instanceof ImageView)
 			{
 				log += ", parent : ImageView";
 				return ViewType.ImageView;
 			}
 			else if(v.getParent() instanceof ImageButton)
 			{
 				log += ", parent : ImageButton";
 				return ViewType.ImageButton;
 			}
 			else if(v.getParent() instanceof Button)
 			{
 				log += ", parent : Button"; 
 				return ViewType.Button;
 			}
 			else if(v.getParent() instanceof ScrollView)
 			{
 				log += ", parent : ScrollView";
 				return ViewType.ScrollView;
 			}
 			else if(v.getParent() instanceof GridView)
 			{
 				log += ", parent : GridView";
 				return ViewType.GridView;
 			}
 			else if(v.getParent() instanceof GridLayout)
 			{
 				log += ", parent : GridLayout";
 				return ViewType.GridLayout;
 			}
 			else
 			{
 				// A view with no parent also ends here, because getParent() returns null and null
 				// fails every instanceof test.
 				log += ", parent : View";
 				return ViewType.View;
 			}
 		}
 		catch(Exception e)
 		{
 			// Reached when v itself is null. In that case parentType stays null, so the setters
 			// fall back to their last branches.
 			log += ", parent : error";
 			return null;
 		}
 	}

 	/**
 	 * 매겨변수 view의 타입을 파악하는 메소드
 	 * @param v
 	 * @return view의 타입 (오류시 null)
 	 */
 	private static ViewType detectViewType(View v){
		try
		{
			// The same first-match order applies to the view itself: an ImageButton is reported as
			// ImageView and a ScrollView as FrameLayout.
			if(v instanceof RelativeLayout)
			{
				log +=" current : RelativeLayout";
				return ViewType.RelativeLayout;
			}
			else if(v instanceof LinearLayout)
			{
				log += " current : LinearLayout";
				return ViewType.LinearLayout;
			}
			else if(v instanceof FrameLayout)
			{
				log += " current : FrameLayout";
				return ViewType.FrameLayout;
			}
			else if(v instanceof ImageView)
			{
				log += " current : ImageView";
				return ViewType.ImageView;
			}
			else if(v instanceof ImageButton)
			{
				log += " current : ImageButton";
				return ViewType.ImageButton;
			}
			else if(v instanceof Button)
			{
				log += " current : Button"; 
				return ViewType.Button;
			}
			else if(v instanceof ScrollView)
			{
				log += " current : ScrollView";
				return ViewType.ScrollView;
			}
			else if(v instanceof GridView)
			{
				log += " current : GridView";
				return ViewType.GridView;
			}
			else if(v instanceof GridLayout)
			{
				log += " current : GridLayout";
				return ViewType.GridLayout;
			}
			else
			{
				// A null argument also ends here, because null fails every instanceof test, so
				// this method records View rather than an error for it.
				log += " current : View";
				return ViewType.View;
			}
		}
		catch(Exception e)
		{
			log += " current : error";
			return null;
		}
	}
	
 	/*
	 * =========================================================== 
	 * 
	 * public static function ( init )
	 * 
	 * ===========================================================
	 */

	/**
	 * get instance.
	 * @return 새로 생성된 instance
	 *
	 */
	public static LayoutOptions use()
	{
		// use() does not call LibConfig.create itself, so something earlier, such as
		// ImageResizeCalculator.create, must have set LibConfig up, or this throws a
		// RuntimeException.
		if(LibConfig.getIntance() == null || LibConfig.getIntance().isReject()) {
			Log.e("[LayoutOptions]", LibConfig.ERROR_MESSAGE);
			throw new RuntimeException(LibConfig.ERROR_MESSAGE);
		}

		// Each call resets and drops the previous builder. A reference kept from an earlier call
		// is reset too, so it loses its target and its later calls do not reach the view.
		if(instance != null){
			instance.reset();
			instance = null;
		}
		// Always true here, since the block above has just cleared instance.
		if(instance == null)
		{
			instance	=	new LayoutOptions();
		}
	
		return instance;
	}
	
	/*
	 * =========================================================== 
	 * 
	 * public function
	 * 
	 * ===========================================================*/
	
	/**
	 * view의 margin 수정
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public LayoutOptions setMargin(float left, float top, float right, float bottom)
	{
		try{
			// The cast must match the class the parent actually created. A mismatch throws
			// ClassCastException, which is caught and recorded as "margin : error". The float
			// arguments are cut toward zero, so 12.7 becomes 12 and -0.5 becomes 0.
			if(parentType == ViewType.LinearLayout)
 				{
 					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)target.getLayoutParams();
 					params.setMargins((int)left, (int)top, (int)right, (int)bottom);
 					target.setLayoutParams(params);
 				}
 				else if(parentType == ViewType.RelativeLayout)
 				{
 					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)target.getLayoutParams();
 					params.setMargins((int)left, (int)top, (int)right, (int)bottom);
 					target.setLayoutParams(params);
 				}
 				else if(parentType == ViewType.FrameLayout)
 				{
 					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)target.getLayoutParams();
 					params.setMargins((int)left, (int)top, (int)right, (int)bottom);
 					target.setLayoutParams(params);
 				}
 				else if(parentType == ViewType.ScrollView)
 				{
 					// A ScrollView parent is matched as FrameLayout first in detectParentType, so
 					// in practice a ScrollView parent uses the FrameLayout branch above.
 					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)target.getLayoutParams();
 					params.setMargins((int)left, (int)top, (int)right, (int)bottom);
 					target.setLayoutParams(params);
 				}
 				else if(parentType == ViewType.GridLayout)
 				{
 					//GridLayout 부모는 margin을 수정하지 않음
 				}
 				else
 				{
 					// This goes to standard output, not to log. The margin fragment below is still
 					// appended, so the log shows the values even though nothing changed.
 					System.out.println("LayoutOptions : margin : can not modify");
 				}
 			
 			// Also reached for a GridLayout parent, which changes nothing, so the log lists the
 			// values there too.
 			log += ", margin : left("+left+") top("+top+") right("+right+") bottom("+bottom+")";
			
		}catch(Exception e){
			log += ", margin : error";
		}
		
		return	this;
	}
	
	/**
	 * view의 padding 수정
	 * 
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public LayoutOptions setPadding(float left, float top, float right, float bottom)
	{
		try{
			// Padding is set on the view itself, so the parent type does not matter. The values
			// are cut toward zero, as in setMargin.
			target.setPadding((int)left, (int)top, (int)right, (int)bottom);
		
			log += ", padding : left("+left+") top("+top+") right("+right+") bottom("+bottom+")";
		}catch(Exception e){
			log += ", padding : error";
		}
		
		return	this;
	}
	
	/**
	 * 로그출력.
	 */
	public void setPrintLog(){
		
		// Printing does not clear log, so a second call on the same builder prints the text again
		// along with any later fragments.
		System.out.println("[LayoutOptions]" + log);
	}

	/**
	 * 부모요소가 RelativeLayout일 경우, 요소의 위치속성을 결정<br>
	 * 첫 번째 값이 LEFT_OF, RIGHT_OF, ABOVE, BELOW, ALIGN_BASELINE 중 하나이면 CENTER_VERTICAL 규칙을 추가한다.
	 * @param ints RelativeLayout의 규칙 값
	 */
	public LayoutOptions setRlyPosition(int... ints){
		try{
			// With an empty argument list, ints[0] throws ArrayIndexOutOfBoundsException, which is
			// recorded as "position : error". A parent of any other type never reads ints, so the
			// same empty call records "can not modify" and then "position : ()".
			if(parentType == ViewType.RelativeLayout)
 				{
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) target.getLayoutParams();
					if(ints[0] == RelativeLayout.LEFT_OF || ints[0] == RelativeLayout.RIGHT_OF || ints[0] == RelativeLayout.ABOVE || ints[0] == RelativeLayout.BELOW || ints[0] == RelativeLayout.ALIGN_BASELINE)
						layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
					
					// The params object is set again even though only a rule was added, so the
					// change also reaches a view whose params are the same object.
					target.setLayoutParams(layoutParams);
 				}
 				else
 				{	
 					log +=", position : can not modify";
 				}
 			

			String _log = "";
			
			// Builds text like "3 , 11 , " from the given values, in order, with a trailing
			// separator.
			for(int i : ints)
				_log += (i + " , ");
			
			log += ", position : (" + _log + ")";
		}catch(Exception e){
			log += ", position : error";
		}
		
		return	this;
	}
	
	/**
	 * view의 size 수정시, 부모에 따라서 수정的다.<br>
	 * 그리고, -1 또는 -3이면 FILL_PARENT로서 사이즈를 결정하고, -2면 WRAP_CONTENT로서 사이즈를 그 콘텐츠의 크기에 맞춘다.   
	 * 
	 * @param width
	 * @param height
	 */
	public LayoutOptions setSize(float width, float height)
	{
		try{
			// Each branch uses the same mapping: -1 and -3 become FILL_PARENT and -2 becomes
			// WRAP_CONTENT, compared exactly as floats. Any other value is cut toward zero, so
			// (120.9, -2) gives width 120 and WRAP_CONTENT. The params are edited in place, so
			// margins and rules already on the view are kept.
			if(parentType == ViewType.LinearLayout)
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)target.getLayoutParams();
				
				if(width == -1)
				{
					params.width = LinearLayout.LayoutParams.FILL_PARENT;
				}
				else if(width == -2)
				{
					params.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				}
				else if(width == -3)
				{
					params.width = LinearLayout.LayoutParams.FILL_PARENT;
				}
				else
				{
					params.width = (int) width;
				}
				
				if(height == -1)
				{
					params.height = LinearLayout.LayoutParams.FILL_PARENT;
				}
				else if(height == -2)
				{
					params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
				}
				else if(height == -3)
				{
					params.height = LinearLayout.LayoutParams.FILL_PARENT;
				}
				else
				{
					params.height = (int) height;
				}
				
				target.setLayoutParams(params);
			}
			else if(parentType == ViewType.RelativeLayout)
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)target.getLayoutParams();
				
				if(width == -1)
				{
					params.width = RelativeLayout.LayoutParams.FILL_PARENT;
				}
				else if(width == -2)
				{
					params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				}
				else if(width == -3)
				{
					params.width = RelativeLayout.LayoutParams.FILL_PARENT;
				}
				else
				{
					params.width = (int) width;
				}
				
				if(height == -1)
				{
					params.height = RelativeLayout.LayoutParams.FILL_PARENT;
				}
				else if(height == -2)
				{
					params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				}
				else if(height == -3)
				{
					params.height = RelativeLayout.LayoutParams.FILL_PARENT;
				}
				else
				{
					params.height = (int) height;
				}
				
				target.setLayoutParams(params);
			}
			else if(parentType == ViewType.FrameLayout)
			{
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)target.getLayoutParams();
				
				if(width == -1)
				{
					params.width = FrameLayout.LayoutParams.FILL_PARENT;
				}
				else if(width == -2)
				{
					params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
				}
				else if(width == -3)
				{
					params.width = FrameLayout.LayoutParams.FILL_PARENT;
				}
				else
				{
					params.width = (int) width;
				}
				
				if(height == -1)
				{
					params.height = FrameLayout.LayoutParams.FILL_PARENT;
				}
				else if(height == -2)
				{
					params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
				}
				else if(height == -3)
				{
					params.height = FrameLayout.LayoutParams.FILL_PARENT;
				}
				else
				{
					params.height = (int) height;
				}
				
				target.setLayoutParams(params);
			}
			else if(parentType == ViewType.ScrollView)
 				{
					// As in setMargin, a ScrollView parent is normally matched as FrameLayout, so
					// this branch is normally reached only through the FrameLayout one above.
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)target.getLayoutParams();
				
					if(width == -1)
					{
						params.width = FrameLayout.LayoutParams.FILL_PARENT;
					}
					else if(width == -2)
					{
						params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
					}
					else if(width == -3)
					{
						params.width = FrameLayout.LayoutParams.FILL_PARENT;
					}
					else
					{
						params.width = (int) width;
					}
					
					if(height == -1)
					{
						params.height = FrameLayout.LayoutParams.FILL_PARENT;
					}
					else if(height == -2)
					{
						params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
					}
					else if(height == -3)
					{
						params.height = FrameLayout.LayoutParams.FILL_PARENT;
					}
					else
					{
						params.height = (int) height;
					}
					
					target.setLayoutParams(params);
 				}
			else if(parentType == ViewType.GridView)
 				{
					// A GridView's children carry AbsListView.LayoutParams. The
					// GridLayout.LayoutParams constants used here hold the same inherited
					// ViewGroup values, -1 and -2.
					AbsListView.LayoutParams params = (AbsListView.LayoutParams)target.getLayoutParams();
				
					if(width == -1)
					{
						params.width = GridLayout.LayoutParams.FILL_PARENT;
					}
					else if(width == -2)
					{
						params.width = GridLayout.LayoutParams.WRAP_CONTENT;
					}
					else if(width == -3)
					{
						params.width = GridLayout.LayoutParams.FILL_PARENT;
					}
					else
					{
						params.width = (int) width;
					}
					
					if(height == -1)
					{
						params.height = GridLayout.LayoutParams.FILL_PARENT;
					}
					else if(height == -2)
					{
						params.height = GridLayout.LayoutParams.WRAP_CONTENT;
					}
					else if(height == -3)
					{
						params.height = GridLayout.LayoutParams.FILL_PARENT;
					}
					else
					{
						params.height = (int) height;
					}
					
					target.setLayoutParams(params);
				}
			else if(parentType == ViewType.GridLayout)
 				{
					
					//아직 미구현
					
				}
			else
			{
				// Only width and height are touched, and they exist on every LayoutParams, so this
				// works whatever subclass the parent created. A view that was never given params
				// makes this null, and the exception is recorded as "size : error".
				ViewGroup.LayoutParams params = target.getLayoutParams();
 				
				if(width == -1)
				{
					params.width = ViewGroup.LayoutParams.FILL_PARENT;
				}
				else if(width == -2)
				{
					params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				else if(width == -3)
				{
					params.width = ViewGroup.LayoutParams.FILL_PARENT;
				}
				else
				{
					params.width = (int) width;
				}
				
				if(height == -1)
				{
					params.height = ViewGroup.LayoutParams.FILL_PARENT;
				}
				else if(height == -2)
				{
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				else if(height == -3)
				{
					params.height = ViewGroup.LayoutParams.FILL_PARENT;
				}
				else
				{
					params.height = (int) height;
				}
				
				target.setLayoutParams(params);
			}
			
 			log += ", size : width("+width+") height("+height+")";
		}catch(Exception e){
			log += ", size : error";
		}
		
		return	this;
	}

	/**
	 * view에 새 ViewGroup.LayoutParams 객체를 만들어 size를 지정한다.<br>
	 * 그리고, -1이면 FILL_PARENT로서 사이즈를 결정하고, -2면 WRAP_CONTENT로서 사이즈를 그 콘텐츠의 크기에 맞춘다.   
	 * 
	 * @param width
	 * @param height
	 */
	public LayoutOptions setSizeNewObject(float width, float height)
	{
		try 
		{
			// Branches on the parent's type: a linear, relative or frame parent gets new params of its
			// own class, which its measure pass can read. They replace the old params, which drops
			// margins, weights and RelativeLayout rules. Only -1 and -2 are translated, while -3
			// and other values pass through truncated.
			if (parentType == ViewType.LinearLayout) {

				if(width == -1)
				{
					width = ViewGroup.LayoutParams.FILL_PARENT;
				}
				else if(width == -2)
				{
					width = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				
				if(height == -1)
				{
					height = ViewGroup.LayoutParams.FILL_PARENT;
				}
				else if(height == -2)
				{
					height = ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				
				// The cast happens after the -1/-2 translation, so 200.8 becomes 200 and -3 stays
				// -3.
				ViewGroup.LayoutParams params = new LinearLayout.LayoutParams((int)width, (int)height); 
				target.setLayoutParams(params);
		 }
		else if(parentType == ViewType.RelativeLayout) {

			if(width == -1)
			{
				width = ViewGroup.LayoutParams.FILL_PARENT;
			}
			else if(width == -2)
			{
				width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			
			if(height == -1)
			{
				height = ViewGroup.LayoutParams.FILL_PARENT;
			}
			else if(height == -2)
			{
				height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			
			ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams((int)width, (int)height); 
			
			target.setLayoutParams(params);

		}
		else{

			if(width == -1)
			{
				width = ViewGroup.LayoutParams.FILL_PARENT;
			}
			else if(width == -2)
			{
				width = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			
			if(height == -1)
			{
				height = ViewGroup.LayoutParams.FILL_PARENT;
			}
			else if(height == -2)
			{
				height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			
			// Every parent other than a frame, linear or relative one gets plain
			// ViewGroup.LayoutParams, and so does a null parentType.
			ViewGroup.LayoutParams params = parentType == ViewType.FrameLayout ? new FrameLayout.LayoutParams((int)width, (int)height) : new ViewGroup.LayoutParams((int)width, (int)height); 
			
			target.setLayoutParams(params);
		}
		 
		// The logged values are those after translation, so a -1 or -2 argument shows as the
		// matching constant value.
		log += ", newsize : width("+width+") height("+height+")";
		}catch(Exception e){
			log += ", newsize : error";
		}
		return	this;
	}
	
	/**
	 * 수정할 대상 view를 지정하고 view 및 parent의 타입을 파악
	 */
	public LayoutOptions setTarget(View target)
	{
		try{
			// The target is assigned before detection. Neither detect method throws, because each
			// catches its own exception, so the log gets " current : X" and then ", parent : Y" in
			// that order.
			this.target = target;
			
			this.sizeType = LayoutOptions.detectViewType(target);
			this.parentType = LayoutOptions.detectParentType(target);
		}catch(Exception e){
			log += ", build : error";
		}
		
    	return	this;
	}
}
