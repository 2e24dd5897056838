package com.altavo.utils.Library;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Log;

/**
 * Holds one shared calculator created by create() and fetched by use(). The setters chain and keep
 * their values between calculations, so each call to calculator() or calculatorResult() works on
 * whatever was last set.
 */
public class ImageResizeCalculator {
 
	
	/**
	 * Stays null until create() runs, and remove() sets it back to null, so use() can return null.
	 */
	private static ImageResizeCalculator instance = null;	
	
	private String tag = "ImageResizeCalculator";	
	private String version = "1.0.3";
	
	private Context context = null;						//[필수] Resource 조회에 사용하는 Context 
	
	private float baseSize = 0;					//[필수] 부모노드 or 기준노드의 사이즈 
	/**
	 * Percent of baseSize given to the reference side: 100 gives the full baseSize, 50 gives half
	 * of it.
	 */
	private float resizingPercent = 0;				//[필수] 원본을 기준으로 리사이징할 이미지의 사이즈(100 이하로서는 작게, 이상으로서는 크게)
	
	private String directionName = "";				//[필수] 기준이 수평(horizontal) or 수직(vertical)을 구성하는 기준 부모요소의 사이즈가 기준이되는지 세팅
	
	private int resourcesId = 0;					//[필수] Resource의 ID
	private ImageResizeCalculator_LOG printLog = ImageResizeCalculator_LOG.FALSE;			//[option] 로그 유무 설정

	private ImageResizeCalculator_MODE mode = null;						//release or debug
	private ImageResizeCalculator_DIRECTION direction = null;
	
	/**
	 * [option] 모드설정.<br>
	 * (example) 실제 배포시 사용하는 RELEASE, 디버그버전은  DEBUG 또는   DEBUG_ALL
	 */
	public	enum	ImageResizeCalculator_MODE
	{
		RELEASE, DEBUG, DEBUG_ALL
	}
	
	/**
	 * [選択] 로그유무 설정.
	 */
	public	enum	ImageResizeCalculator_LOG
	{
		TRUE, FALSE
	}

	/**
	 * [必須] 기준방향. HORIZONTAL(수평), VERTICAL(수직)<br>
	 */
	public	enum	ImageResizeCalculator_DIRECTION
	{
		HORIZONTAL, VERTICAL
	}
		
	/*
 	 * ===========================================================
 	 * 
 	 * initialization
 	 * 
 	 * ===========================================================*/
    /**
     * 
     * @param context : Activity context
     * @param mode : 모드설정
     */
    public ImageResizeCalculator(Context context, ImageResizeCalculator_MODE mode) 
    {
		super();
		this.context = context;
		this.mode = mode;

		//인스턴스생성시, 1회만  실행
		Log.d(tag, "//--------------------------------------");
		Log.d(tag, tag + " Option");
		Log.d(tag, "----------------------------------------");
		Log.d(tag, "version : " + version);
		Log.d(tag, "mode : " + mode);
		Log.d(tag, "--------------------------------------//");
	}
    
	/**
	 * Create instance.
	 * @param context
	 * @param mode : RELEASE, DEBUG, DEBUG_ALL
	 */
	public static void create(Context context, ImageResizeCalculator_MODE mode) {
		// LibConfig.create runs before the check so the guard sees a current LibConfig. When it is
		// absent or rejected the call throws and no calculator is created.
		LibConfig.create(context);
		if(LibConfig.getIntance() == null || LibConfig.getIntance().isReject()) {
			Log.e("[ImageResizeCalculator]", LibConfig.ERROR_MESSAGE);
			throw new RuntimeException(LibConfig.ERROR_MESSAGE);
		}
		// A second create() keeps the first instance, so a new context or mode passed then is
		// ignored until remove() is called.
		if (instance == null) {
			instance = new ImageResizeCalculator(context, mode);
		}
	}

	/**
	 * remove instance
	 */
	public static void remove() {
		if (instance != null) {
			instance = null;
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
	 * @return instance (create 전이면 null)
	 *
	 */
	public static ImageResizeCalculator use()
	{
		return	instance;
	}

	/*
	 * ===========================================================
	 * 
	 * public function for setting & resetting.<br>
	 * 이미지비율 처리시 사용되는 값 setter.
	 * 
	 * ===========================================================*/
	
	/** 
	 * [必須] 이미지 파일명으로 drawable Resource Id 입력
	 * @param resourcesIdName {이미지파일명}
	 *  
	 */
	public ImageResizeCalculator setFileName(String resourcesIdName)
	{
		// getIdentifier returns 0 when no drawable has that name, which sends the calculation down
		// the 1:1 branch instead of failing.
		this.resourcesId = context.getResources().getIdentifier( resourcesIdName, "drawable", context.getPackageName() );
	
		return	this;
	}
	
	/**
	 * [必須] 이미지가 포함된 Resource Id 입력
	 * @param resourcesId R.drawable.{이미지파일명}
	 *  
	 */
	public ImageResizeCalculator setResourcesId(int resourcesId)
	{
		this.resourcesId = resourcesId;
	
		return	this;
	}
	
	/**
	 * [必須] 기준노드(= 부모노드)에 대해, 기준처리 노드의 사이즈비율을 몇 % 로 할것인지 결정, 즉 자신을 기준으로 %변환시 자신의 사이즈를 1비율(100%)로 한다.
	 * @param parentSizePercent
	 *  
	 */
	public ImageResizeCalculator setResizingPercent(float parentSizePercent)
	{
		this.resizingPercent = parentSizePercent;
	
		return	this;
	}
	
	/**
	 * [必須] 기준노드(= 부모노드)를 정의.
	 * @param parentDirection
	 *  
	 */
	public ImageResizeCalculator setParentDirection(ImageResizeCalculator_DIRECTION parentDirection)
	{
		this.direction = parentDirection;
		// Keeps the enum and its lowercase name in step. A null argument gives "not selected",
		// which the calculation treats as vertical.
		this.directionName = this.direction == ImageResizeCalculator_DIRECTION.HORIZONTAL ? "horizontal" : this.direction == ImageResizeCalculator_DIRECTION.VERTICAL ? "vertical" : "not selected";
	
		return	this;
	}
	
	/**
	 * [必須]  기준노드(= 부모노드)를 정의.<br>
	 * <br> "horizontal" 가로기준 또는 "vertical" 세로기준 중에서 선택.<br>
	 * <br> 예) case 1. 트리노드로서는 ... Window > Container > Table > Cell 인 상황이라면 각각의 부모노드 명칭은 아래와 같고
	 * Cell의 부모노드가 무엇인가를 결정하는 것으로 가로 또는 세로를 기준하여 백분율이 결정된다.<br>
	 * <br> Window : 창자신.<br>
	 * Container : 창에서 활성화된 최상위 단위 노드.<br>
	 * Table : 화면을 구성하는 가로-세로행렬을 가진 테이블의 단위 노드.<br>
	 * Cell : 테이블을 구성하는 단위 기능적 노드.<br>
	 * <br> 예) case 2. 트리노드로서는 ... Window > Container > Block > Cell 인 상황이라면 각각의 부모노드 명칭은 아래와 같고
	 * 부모가 Block이면서 기준수평이라면 부모노드의 사이즈가 가로기준이 된다.<br>
	 * <br> Block : 화면을 구성하는 가로-세로행렬을 가진 테이블의 단위 노드.<br>
	 * <br> 예) case 3. 트리노드로서는 ... Window > Container > Cell > Image 인 상황이라면 각각의 부모노드 명칭
	 * 부모가 Cell이고 기준수평이라면 cell의 사이즈가 가로기준이 된다.<br>
	 * <br> Cell : 테이블을 구성하는 단위 기능적 노드.<br>
	 * <br> Image : Image.<br>
	 * @param parentDirection
	 *  
	 */
	public ImageResizeCalculator setParentDirection(String parentDirection)
	{
		// The string form clears the enum, so calculatorResult() reports parentDirection as null
		// after this setter. A null string throws here.
		this.direction = null;
		this.directionName = parentDirection.toLowerCase();
	
		return	this;
	}
	
	/**
	 * [必須] 기준노드(= 부모노드)의 사이즈 (방향은 setParentDirection을 통해서 결정됨)
	 * @param parentSize
	 *  
	 */
	public ImageResizeCalculator setParentSize(float parentSize)
	{
		this.baseSize = parentSize;
	
		return	this;
	}
	
	/**
	 *
	 * [选择] ドロイドのログ管理システムLogCatをオブジェクト情報を出力する.<br>
	 * (使い方)　LOG.TRUEで出力、FALSEで出力しない.<br>
	 * (例)　アプリRelease(リリース)時には、(LOG.FALSE)<br>
	 * アプリesting(テスト)時には、(LOG.TRUE)<br>
	 * @param printLog
	 *
	 */
	public ImageResizeCalculator setPrintLog(ImageResizeCalculator_LOG printLog)
	{
		this.printLog = printLog;
	
		return	this;
	}
	
	/**
	 * 이미지비율 처리시 사용되는 attribute를 열람한다.<br>
	 *  
	 */
	public float[]	calculator()
	{
		float resizingWidth = 0;
		float resizingHeight = 0;
		
		try
		{
			int originalImageWidth;
			int originalImageHeight;

			if(resourcesId == 0)
			{
				originalImageWidth = 1;					//이미지가 첨부되지않을 경우, 1대1 이미지로 처리
				originalImageHeight = 1;
				
				// Substring test on the fixed word. "horizontal", any piece of it such as "horiz",
				// and the default empty name all take the width branch. Everything else, including
				// "vertical" and "not selected", takes the height branch.
				if("horizontal".contains(directionName))
				{
					// Example: baseSize 720 and resizingPercent 50 give a width of 360. With no
					// image the 1:1 ratio makes the height 360 too.
					resizingWidth = baseSize * resizingPercent / 100;
					resizingHeight = resizingWidth * originalImageWidth / originalImageHeight;
				}
				else
				{
					resizingHeight = baseSize * resizingPercent / 100;
					resizingWidth = resizingHeight * originalImageWidth / originalImageHeight;
				}
			}
			else
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Only the bounds are read, so no pixel memory is allocated. outWidth and
				// outHeight carry the size used for the ratio.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(context.getResources(), resourcesId, options);
				originalImageWidth = options.outWidth;
				originalImageHeight = options.outHeight;
				
				if("horizontal".contains(directionName))
				{
					resizingWidth = baseSize * resizingPercent / 100;
					// The other side keeps the image ratio: a 200x100 image at width 360 gets
					// height 180. The arithmetic is float, so a zero dimension yields Infinity or
					// NaN rather than an exception.
					resizingHeight = resizingWidth * originalImageHeight / originalImageWidth;
				}
				else
				{
					resizingHeight = baseSize * resizingPercent / 100;
					resizingWidth = resizingHeight * originalImageWidth / originalImageHeight;
				}
			}
			// end if
			
			
			if((printLog == ImageResizeCalculator_LOG.TRUE && mode == ImageResizeCalculator_MODE.DEBUG) || mode == ImageResizeCalculator_MODE.DEBUG_ALL)
			{
				Log.v(tag, "------------ ImageResizeCalculator ------------");
				Log.d(tag, "[기준사이즈방향] : " + directionName);
				Log.d(tag, "[기준사이즈] : " + baseSize + " px");
				Log.d(tag, "[변환할크기비율] : " + resizingPercent + " %");
				Log.w(tag, "calculation ..... ");
				Log.w(tag, "[ originalImageWidth ] " + originalImageWidth + " px");
				Log.w(tag, "[ originalImageHeight ] " + originalImageHeight + " px");
				Log.w(tag, "[ resizingWidth ] " + resizingWidth + " px");
				Log.w(tag, "[ resizingHeight ] " + resizingHeight + " px");
				Log.w(tag, "[ resizingScale ] " + (resizingWidth / originalImageWidth));
				Log.v(tag, "------------------------------------------------------");
				
				// Turning printLog off makes DEBUG output appear once per setPrintLog(TRUE).
				// DEBUG_ALL ignores this flag.
				printLog = ImageResizeCalculator_LOG.FALSE;		//1회만 출력
			}
			// end if
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// end try catch
		
		float[] retResults = {resizingWidth,resizingHeight};
		
		return	retResults;
	}
	
	/**
	 * 각 기준값을 이용하여 이미지의 크기를 결과값(ImageResizeCalculator_RESULT)을 출력하여 반환한다. 이때 기준값은 모두가 필수값이다.
	 * @return ImageResizeCalculator_RESULT
	 */
	public ImageResizeCalculator_RESULT calculatorResult()
	{
		// Fields not reached before a failure keep their defaults of 0 and null.
		ImageResizeCalculator_RESULT result = new ImageResizeCalculator_RESULT();
		
		try
		{
			int originalImageWidth;
			int originalImageHeight;
			float resizingWidth = 0;
			float resizingHeight = 0;

			if(resourcesId == 0)
			{
				originalImageWidth = 1;					//이미지가 첨부되지않을 경우, 1대1 이미지로 처리
				originalImageHeight = 1;
				
				if("horizontal".contains(directionName))
				{
					resizingWidth = baseSize * resizingPercent / 100;
					resizingHeight = resizingWidth * originalImageWidth / originalImageHeight;
				}
				else
				{
					resizingHeight = baseSize * resizingPercent / 100;
					resizingWidth = resizingHeight * originalImageWidth / originalImageHeight;
				}
			}
			else
			{
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeResource(context.getResources(), resourcesId, options);
				originalImageWidth = options.outWidth;
				originalImageHeight = options.outHeight;
				
				if("horizontal".contains(directionName))
				{
					resizingWidth = baseSize * resizingPercent / 100;
					resizingHeight = resizingWidth * originalImageHeight / originalImageWidth;
				}
				else
				{
					resizingHeight = baseSize * resizingPercent / 100;
					resizingWidth = resizingHeight * originalImageWidth / originalImageHeight;
				}
			}
			// end if
			
			
			if((printLog == ImageResizeCalculator_LOG.TRUE && mode == ImageResizeCalculator_MODE.DEBUG) || mode == ImageResizeCalculator_MODE.DEBUG_ALL)
			{
				Log.v(tag, "------------ ImageResizeCalculator ------------");
				Log.d(tag, "[기준사이즈방향] : " + direction);
				Log.d(tag, "[기준사이즈] : " + baseSize + " px");
				Log.d(tag, "[변환할크기비율] : " + resizingPercent + " %");
				Log.w(tag, "calculation ..... ");
				Log.w(tag, "[ originalImageWidth ] " + originalImageWidth + " px");
				Log.w(tag, "[ originalImageHeight ] " + originalImageHeight + " px");
				Log.w(tag, "[ resizingWidth ] " + resizingWidth + " px");
				Log.w(tag, "[ resizingHeight ] " + resizingHeight + " px");
				Log.w(tag, "[ resizingScale ] " + (resizingWidth / originalImageWidth));
				Log.v(tag, "------------------------------------------------------");
				
				printLog = ImageResizeCalculator_LOG.FALSE;		//1회만 출력
			}
			// end if
			

			result.originalImageWidth = originalImageWidth;
			result.originalImageHeight = originalImageHeight;
			result.resizingWidth = resizingWidth;
			result.resizingHeight = resizingHeight;
			// Scale is measured against the original width, e.g. 360 / 200 = 1.8. In the 1:1
			// branch it equals the resized width.
			result.resizingScale = (resizingWidth / originalImageWidth);
			result.resizingPercent = resizingPercent;
			result.parentDirection = direction;
			result.parentSize = baseSize;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		// end try catch
		
		return	result;
	}
	
	/**
	 * 이미지비율 처리시 사용되는 attribute(ImageResizeCalculator_RESULT)를 반환한다.<br>
	 *  
	 */
	public class	ImageResizeCalculator_RESULT
	{
		public int originalImageWidth = 0;
		public int originalImageHeight = 0;
		public float resizingWidth = 0;
		public float resizingHeight = 0;
		public float resizingScale = 0;
		public float resizingPercent = 0;
		public ImageResizeCalculator_DIRECTION parentDirection = null;
		public float parentSize = 0;

		ImageResizeCalculator_RESULT()
		{
		}
	}

}
