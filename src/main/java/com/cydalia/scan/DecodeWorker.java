/*
 * Runs image decoding on its own looper thread. run() sets a thread priority chosen from the
 * priority field, then builds messageHandler and loops until a quit message arrives. Callers post
 * message 16711890 with the frame in obj and its size in arg1 and arg2. The handler passes these
 * to dispatchDecode, which calls the subclass's decode and sends 16711892 to the owner's scan
 * handler when decode fails. Subclasses report successes through postResult, which packs the frame
 * and result into a DecodeData and sends 16711891. Once stopped is set by message 16711896,
 * neither report is sent.
 */
package com.cydalia.scan;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.alletec.scan.MyApplication;
import com.cydalia.scan.device.ScreenSoundHelper;

public abstract class DecodeWorker  extends Thread{
	protected final MyApplication app;
	protected ScanController owner;
	
	public static final int PRIORITY_URGENT = 1;
	public static final int PRIORITY_STANDARD = 2;
	public static final int PRIORITY_RELAXED = 4;
	public static final int PRIORITY_LOW = 5;
	public static final int PRIORITY_LOWEST = 6;
	public static final int PRIORITY_BACKGROUND = 7;
	protected Handler messageHandler;
	String threadName = "DecodeThread";
	protected volatile boolean stopped = false;
    /**
     * Read once at the start of run(), so it must be set before start(). The default 0 matches no
     * PRIORITY_ constant and leaves the thread's priority unchanged.
     */
    protected int priority = 0;
    
    public DecodeWorker(MyApplication app, 
			ScanController controller) {
		this.stopped = false;
		this.app = app;
		this.owner = controller;
	}
    
    @Override
    @SuppressLint("HandlerLeak")
	public void run() {
        try {
            // PRIORITY_STANDARD and PRIORITY_RELAXED both map to the default level. If setting the
            // priority throws, the exception is printed and the looper still starts.
            if(priority == PRIORITY_URGENT){
            	android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_MORE_FAVORABLE);
            	}else if(priority == PRIORITY_STANDARD){
            		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            		}else if(priority == PRIORITY_RELAXED){
            			android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            			}else if(priority == PRIORITY_LOW){
            				android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_LESS_FAVORABLE);
            				}else if(priority == PRIORITY_LOWEST){
            					android.os.Process.setThreadPriority(2);
            					}else if(priority == PRIORITY_BACKGROUND){
            						android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            						}
        } catch (Exception e) {
            e.printStackTrace();
            }

        try {
            Looper.prepare();

            // messageHandler stays null until this line runs on the new thread, so getHandler()
            // returns null right after start() and again after a quit message.
            messageHandler = new Handler() {
              @Override
              public void handleMessage(Message msg) {
            	try{
            		switch (msg.what) {
                        // decode request
                        case 16711890:
                        	try{
                        		DecodeWorker.this.dispatchDecode(msg.obj, msg.arg1, msg.arg2);
                        	}catch(OutOfMemoryError err){
                        		// Dropping the queued decode requests after an out-of-memory error
                        		// stops the worker from working through frames already waiting; a
                        		// short toast then warns the user.
                        		removeMessages(16711890);
                        		err.printStackTrace();
                        		Toast.makeText(app, "警告！当前系统可用内存不足...无法识别！", Toast.LENGTH_SHORT).show();
                        		}
                            break;
                        // quit request
                        case 16711896:
                        	// onStop runs while the handler is still set, and queued decode
                        	// requests are removed before the looper quits, so no frame is decoded
                        	// after this message.
                        	onStop();
                        	messageHandler = null;
                        	stopped = true;
                        	removeMessages(16711890);
                            Looper.myLooper().quit();
                            break;
            		}
            		super.handleMessage(msg);
            	}catch(Exception e){
            		e.printStackTrace();
            		}
              }
            };
            
            Looper.loop();
          } catch (Exception e1) {
        	  e1.printStackTrace();
          }
    }

    /**
     * Payload of message 16711891, holding the decode result and the frame bytes, RGB bytes,
     * bitmap and frame size exactly as passed to postResult.
     */
    public static class DecodeData{
    	public Object result;
    	public Bitmap bitmap;
    	public byte[] rgb;
    	public byte[] data;
    	public int width;
    	public int height;
    }
    
    protected void onStop(){}
    
    /**
     * Runs on the worker thread for each decode request; returning false makes dispatchDecode
     * report a failure.
     */
    protected abstract boolean decode(Object data, int width, int height);
    
    /**
     * Sends message 16711891 to the scan handler with nMainCode in arg1 and the DecodeData in obj.
     * data is the whole frame and width, height are its size. Nothing is sent once the worker is
     * stopped.
     */
    protected void postResult(WccResult result, int nMainCode, Bitmap bitmap, byte[] rgb, int width, int height, byte[] data){	
    	if(stopped){
    		return;
    		}
    	DecodeData userData = new DecodeData();
		userData.bitmap = bitmap;
		userData.rgb = rgb;
		userData.data = data;
		userData.width = width;
		userData.height = height;
		userData.result = result;
		
		// stopped is volatile and is checked again here in case it changed while the DecodeData
		// was filled.
		if(!stopped){
			ScreenSoundHelper.sendMessage(owner.getScanHandler(), 16711891, nMainCode, 0, userData);
		}
    }

    /**
     * Expects at least width*height*3 bytes, R then G then B per pixel, row by row; for example
     * bytes 0x12, 0x34 and 0x56 pack into the opaque pixel 0xFF123456. With keepSize false, a
     * 100x50 input comes back 400x50. Any exception, such as an array that is too short or a zero
     * size, yields null.
     */
    public Bitmap rgbToBitmap(byte[] rgb, int width, int height, boolean keepSize){
		try{
			int[] pix = new int[width * height];
			
			int R, G, B;  
			int pixIndex = 0;	
			int rgbIndex = 0;
					
			for (int y = 0; y < height; y++){
				for (int x = 0; x < width; x++){
			    	R = rgb[rgbIndex++] & 0xff;
			    	G = rgb[rgbIndex++] & 0xff; 
			    	B = rgb[rgbIndex++] & 0xff;
	
			    	pix[pixIndex++] = 0xff000000 | (R << 16) | (G << 8) | B;
				}
			}
			Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);		
			result.setPixels(pix, 0, width, 0, 0, width, height);
			Bitmap scaled;
			if(keepSize){
				//  保持原大小
				scaled = Bitmap.createScaledBitmap(result, width, height, true);
			}
			else{
				//  宽度放大4倍
				scaled = Bitmap.createScaledBitmap(result, width*4, height, true);
			}
			
			result.recycle();

			return scaled;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
    
    private boolean dispatchDecode(Object data, int width, int height) {
    	// A request still queued when the worker stops is dropped here without calling decode.
    	if(stopped){
    		return false;
    	}
    	
    	boolean ret = this.decode(data, width, height);

		// A failed decode reports 16711892 with this worker's priority in arg1. PRIORITY_BACKGROUND
		// workers stay silent.
		if(!ret && !stopped && (priority != PRIORITY_BACKGROUND)){
			ScreenSoundHelper.sendMessage(owner.getScanHandler(),  16711892, priority, 0);
		}
		return ret;
    }
    
    
    public Handler getHandler(){
    	return messageHandler;
    }
}
