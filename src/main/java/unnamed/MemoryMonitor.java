/*
 * Builds a text report of this process's memory use and offers a static helper that clears a
 * window token and a field on the input method manager for an activity. The constructor resolves
 * the system service, the current pid and a reflected method, and buildMemoryReport depends on
 * those through readMemoryInfo. When that lookup fails, the report is null. The helper runs on its
 * own and shares no state with the rest.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MemoryMonitor {
	
	private Method memoryInfoMethod = null;
	private ActivityManager activityManager = null;
	private int[] processIds = null;
	
	/**
	 * Any exception is swallowed, so later fields can stay null. readMemoryInfo then returns null
	 * because memoryInfoMethod is assigned last.
	 */
	public MemoryMonitor(Context context) {
		
		try
		{
			activityManager = (ActivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
			// A one-element array because the reflected method takes an int array of pids.
			processIds = new int[] { android.os.Process.myPid() };
			memoryInfoMethod = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{})).getDeclaredMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), new Class[]{int[].class});
		}
		
		catch(Exception e) { }
	}
	
	/**
	 * Invokes the reflected method on activityManager with the current pid and returns the first
	 * entry. It returns null when the method was never resolved or the call throws.
	 */
	private Debug.MemoryInfo readMemoryInfo()
	{
		if(memoryInfoMethod != null)
		{
			try
			{
				return ((Debug.MemoryInfo[]) memoryInfoMethod.invoke(activityManager, new Object[]{processIds}))[0];
			}
			
			catch(Exception e) { }
		}
		
		return null;
	}
	
	public static void fixInputMethodLeak(Activity fixedActivity) 
	{
		if (fixedActivity == null) {
			return;
		}
		
		int fixAttempts = 0;
		
		// The pre-increment runs the body for values 1 to 4, so there are at most four attempts.
		// The loop stops early only after the field is cleared.
		while (++fixAttempts != 5)
		{
			try
			{
				InputMethodManager inputManager = (InputMethodManager) fixedActivity.getSystemService(StringDecoder.decode(new byte[]{}, new byte[]{}));
				
				if (inputManager != null)
				{
					Method method = InputMethodManager.class.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), IBinder.class);
					
					if (method != null) {
						// The decor view's window token is passed as the IBinder argument.
						method.invoke(inputManager, fixedActivity.getWindow().getDecorView().getWindowToken());
					}
					
					Field field = InputMethodManager.class.getDeclaredField(StringDecoder.decode(new byte[]{}, new byte[]{}));
					
					if (field != null)
					{
						field.setAccessible(true);
						field.set(inputManager, null);
						break;
					}
				}
			}
			
			catch (Exception fixError) {
				// Fixing the issue ended up in an exception. We can do nothing, just go forward
				// and try again.
			}
		}
	}
	
	public String buildMemoryReport()
	{
		Debug.MemoryInfo memoryInfo = readMemoryInfo();
		String memoryReport = null;
		
		if(memoryInfo != null)
		{
			// Fill the report.
			memoryReport  = StringDecoder.decode(new byte[]{}, new byte[]{}) + memoryInfo.dalvikPss;
			
			memoryReport += StringDecoder.decode(new byte[]{}, new byte[]{}) + memoryInfo.dalvikSharedDirty;
			memoryReport += StringDecoder.decode(new byte[]{}, new byte[]{}) + memoryInfo.dalvikPrivateDirty;
			
			memoryReport += StringDecoder.decode(new byte[]{}, new byte[]{}) + memoryInfo.nativePss;
			memoryReport += StringDecoder.decode(new byte[]{}, new byte[]{}) + memoryInfo.nativeSharedDirty;
			memoryReport += StringDecoder.decode(new byte[]{}, new byte[]{}) + memoryInfo.nativePrivateDirty;
			
			memoryReport += StringDecoder.decode(new byte[]{}, new byte[]{}) + memoryInfo.otherPss;
			memoryReport += StringDecoder.decode(new byte[]{}, new byte[]{}) + memoryInfo.otherSharedDirty;
			memoryReport += StringDecoder.decode(new byte[]{}, new byte[]{}) + memoryInfo.otherPrivateDirty + StringDecoder.decode(new byte[]{}, new byte[]{});
			
			long totalMemory   = Runtime.getRuntime().totalMemory();
			long excessMemory = Runtime.getRuntime().freeMemory();
			// Total memory is shown in MiB but free memory in KiB. For example, total 8388608 and
			// free 2097152 give 8.0, a used value of 6.0, and 2048.0.
			memoryReport += StringDecoder.decode(new byte[]{}, new byte[]{}) + (float) totalMemory / 1024 / 1024 + StringDecoder.decode(new byte[]{}, new byte[]{});
			memoryReport += StringDecoder.decode(new byte[]{}, new byte[]{}) + (float) (totalMemory - excessMemory) / 1024 / 1024 + StringDecoder.decode(new byte[]{}, new byte[]{});
			memoryReport += StringDecoder.decode(new byte[]{}, new byte[]{}) + (float) excessMemory / 1024 + StringDecoder.decode(new byte[]{}, new byte[]{});
			
			// Shifting right by 10 turns bytes into whole KiB, dropping any remainder.
			long nativeHeapSize = Debug.getNativeHeapSize() >> 10;
			long nativeHeapAlloc = Debug.getNativeHeapAllocatedSize() >> 10;
			long nativeHeapFree = Debug.getNativeHeapFreeSize() >> 10;
			memoryReport += StringDecoder.decode(new byte[]{}, new byte[]{}) + nativeHeapSize + StringDecoder.decode(new byte[]{}, new byte[]{}) + nativeHeapAlloc + StringDecoder.decode(new byte[]{}, new byte[]{}) + nativeHeapFree + StringDecoder.decode(new byte[]{}, new byte[]{});
		}
		
		return memoryReport;
	}
}
