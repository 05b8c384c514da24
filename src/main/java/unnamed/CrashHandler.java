/*
 * Installs itself as the process-wide default uncaught-exception handler. On a crash it turns the
 * throwable and a snapshot of app, build and device data into key=value text, and appends that
 * text to a file under external storage. init must run first, because it saves the previous
 * default handler and the Context that uncaughtException, sendReport and collectDeviceInfo later
 * use. All report data collects in one shared Properties object, so keys put by one report stay
 * there for later ones. After saving, SILENT mode hands the crash to the saved handler, while
 * every other mode logs it and calls ProcessPhoenix.iilIIlIlI.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import com.syvetor.basis.crashreport.ReportingInteractionMode;
import com.syvetor.basis.utils.ProcessPhoenix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * <p/>
 * 异常日志采集
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    /**
     * Log tag for the Logger3 calls made by the outer class.
     */
    private static final String TAG=StringDecoder.decode(new byte[] {}, new byte[] {});
    /**
     * Property names under which collectDeviceInfo and sendReport store values in the shared
     * properties; each one is produced by StringDecoder when the class loads.
     */
    private static final String KEY_VERSION_NAME=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_VERSION_CODE=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_PACKAGE_NAME_ALT=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_PACKAGE_NAME=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_FILES_DIR=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_MODEL=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_OS_VERSION=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_BOARD=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_BRAND=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_DEVICE=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_DISPLAY=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_FINGERPRINT=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_HOST=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_ID=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_PHONE_MODEL=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_PRODUCT=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_TAGS=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_TIME=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_TYPE=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_USER=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_TOTAL_STORAGE=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_AVAILABLE_STORAGE=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_CUSTOM_INFO=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_CRASH_INFO=StringDecoder.decode(new byte[] {}, new byte[] {});
    /**
     * Substrings that saveReportToFile looks for in the crash text; finding the first two
     * together, or else the third, sets a flag that makes sendReport return before onSendFinished.
     */
    private static final String MARKER_FIRST=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String MARKER_SECOND=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String MARKER_THIRD=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_UNIQUE_ID=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_DENSITY=StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String KEY_MAX_MEMORY=StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String KEY_EXTRA_FLAG=StringDecoder.decode(new byte[] {}, new byte[] {});

    /**
     * Once this key is present in properties, saveReportToFile puts DEFAULT_PREFIX into the report
     * file name; allStartWithPrefix checks names for that same prefix.
     */
    public static final String KEY_PRIOR_REPORT=StringDecoder.decode(new byte[] {}, new byte[] {});
    public static final String DEFAULT_PREFIX=StringDecoder.decode(new byte[] {}, new byte[] {});

    private static final int MAX_RETRY_COUNT=5;

    /**
     * 日志保存路径
     */
    private String logDir=null;

    /**
     * 日志文件格式的后缀
     */
    public static final String LOG_FILE_SUFFIX=StringDecoder.decode(new byte[] {}, new byte[] {});

    public static final String KEY_EXTRA_INFO=StringDecoder.decode(new byte[] {}, new byte[] {});

    /**
     * 单例模式
     */
    private static CrashHandler instance;

    /**
     * 初始化单例模式
     *
     * @return
     */
    public static synchronized CrashHandler getInstance()
    {
        // The method is synchronized, so two threads making the first call still share one
        // instance; nothing is initialised here, so context and defaultHandler stay null until the
        // caller runs init.
        if (instance == null)
        {
            instance=new CrashHandler();
        }
        return instance;
    }

    /**
     * 默认异常捕获器
     */
    private Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * 容器
     */
    private Context context;
    /**
     * 崩溃信息
     */
    private Properties properties=new Properties();
    /**
     * 扩展字段
     */
    public Map<String, String> customInfo=new HashMap<String, String>();

    /**
     * Used by uncaughtException, and by sendReport when it is given a null mode; the SILENT
     * default forwards crashes to the saved handler.
     */
    private ReportingInteractionMode interactionMode=ReportingInteractionMode.SILENT;
    private Bundle extras=new Bundle();

    /**
     * 崩溃信息中是否含有标记，默认没有
     **/
    private boolean hasMarkerFirst=false;
    /**
     * sendReport resets both flags before each save and saveReportToFile may set one; if either is
     * true, sendReport stops before the completion callback.
     */
    private boolean hasMarkerThird=false;
    /**
     * Static, so setReportUri on any instance changes the address that sendToServer builds its URL
     * from; it must be set before that method runs.
     */
    private static Uri reportUri;

    /**
     * 获取数据分区总大小
     *
     * @return 数据分区总大小
     */
    public static long getTotalStorage()
    {
        // StatFs int getters are widened into long locals before the multiply, so 4096-byte blocks
        // times 3,000,000 blocks gives 12,288,000,000 bytes without int overflow.
        File path=Environment.getDataDirectory();
        StatFs stat=new StatFs(path.getPath());
        long blockSize=stat.getBlockSize();
        long blockCount=stat.getBlockCount();
        return blockSize * blockCount;
    }

    /**
     * 获取数据分区可用大小
     *
     * @return
     */
    public static long getAvailableStorage()
    {
        // Same calculation as getTotalStorage, but it counts only the blocks available to the app,
        // giving free bytes on the data partition.
        File path=Environment.getDataDirectory();
        StatFs stat=new StatFs(path.getPath());
        long blockSize=stat.getBlockSize();
        long availableBlocks=stat.getAvailableBlocks();
        return blockSize * availableBlocks;
    }

    /**
     * 日志处理线程
     */
    public final class ReportThread extends Thread
    {
        /**
         * 路径
         */
        private String reportPath=null;
        private String logTag=null;

        public void setLogTag(String tag)
        {
            this.logTag=tag;
        }

        public void initContext(Context context)
        {

            // The context is only filled in when none is set yet, so a context already given by
            // init or setContext is never replaced here.
            if (getContext(CrashHandler.this) == null)
            {
                setContext(CrashHandler.this, context);
            }
        }

        /**
         * 设置路径
         *
         * @param reportPath
         */
        public void setReportPath(String reportPath)
        {
            this.reportPath=reportPath;
        }

        @Override
        public void run()
        {
            try
            {
                // reportPath is whatever setReportPath stored before start(); it is null if that
                // setter was never called.
                recordLogFor(CrashHandler.this, getContext(CrashHandler.this), reportPath);
            }catch (Exception e)
            {
                // Any exception from reading the log is logged here and ends the thread, instead
                // of reaching the default uncaught handler, which is this class after init.
                Logger3.logError(StringDecoder.decode(new byte[] {}, new byte[] {}), "", this);
            }
        }
    }

    /**
     * 读取日志内容及文件名
     *
     * @param context       上下文内容
     * @param logFileAbsUrl 路径
     */
    private void recordLog(Context context, String logFileAbsUrl)
    {

        FileUtils3.readFileToString(logFileAbsUrl);

        FileUtils3.getFileName(logFileAbsUrl);

    }

    /**
     * Static bridge that lets ReportThread call the private recordLog on the given handler.
     */
    public static void recordLogFor(CrashHandler handler, Context context, String logFileAbsUrl)
    {
        handler.recordLog(context, logFileAbsUrl);
    }

    /**
     * Static accessor used by the inner thread; it returns null before init or setContext has run.
     */
    public static Context getContext(CrashHandler paramCrashHandler)
    {
        return paramCrashHandler.context;
    }

    /**
     * 启动日志线程
     */
    public void startSendThread()
    {
        // Each call creates and starts a new thread without setting a report path or a tag.
        new ReportThread().start();
    }

    /**
     * 设置上报地址
     *
     * @param uri
     */
    public synchronized void setReportUri(Uri uri)
    {
        // Synchronized setter of a static field, so the address applies to every instance.
        reportUri=uri;
    }

    /**
     * 初始化
     *
     * @param context 上下文对象
     */
    public void init(Context context)
    {
        //获取默认异常捕获处理器
        this.defaultHandler=Thread.getDefaultUncaughtExceptionHandler();
        //设置默认异常捕获处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
        //获取容器
        this.context=context;
    }

    /**
     * 当抛出异常时会调用这个方法，进行对异常日志的收集
     */
    @Override
    public void uncaughtException(Thread thread, Throwable throwable)
    {

        // Restoring the saved handler first sends later uncaught exceptions on other threads to it
        // rather than here; any exception from reporting is swallowed, so the mode handling below
        // still runs.
        try
        {
            //进行恢复默认异常处理器
            restoreDefaultHandler();
            //进行异常信息收集
            reportException(throwable);

        }catch (Exception e)
        {
        }


        // In TOAST mode the crashing thread is held for 4000 ms before going on; an interrupt ends
        // the wait early and is only logged.
        if (interactionMode == ReportingInteractionMode.TOAST)
        {
            try
            {
                Thread.sleep(4000);
            }catch (InterruptedException e)
            {
                Logger3.logErrorThrowable(TAG, StringDecoder.decode(new byte[] {}, new byte[] {}), e);
            }
        }

        // SILENT passes the same thread and throwable to the handler saved by init; every other
        // mode, TOAST included after its wait, takes the else branch.
        if (interactionMode == ReportingInteractionMode.SILENT)
        {
            //交给默认异常处理器处理
            defaultHandler.uncaughtException(thread, throwable);
        }else
        {
            StringDecoder.decode(new byte[] {}, new byte[] {});
            try
            {
                // The label is read from the application's own package entry; if the package
                // cannot be found, that failure is logged instead of the crash message.
                CharSequence applicationName=context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).loadLabel(context.getPackageManager());
                Logger3.logErrorThrowable(TAG, applicationName + StringDecoder.decode(new byte[] {}, new byte[] {}) + throwable.getMessage(), throwable);
            }catch (PackageManager.NameNotFoundException e)
            {
                Logger3.logErrorThrowable(TAG, StringDecoder.decode(new byte[] {}, new byte[] {}), e);
            }finally
            {
                // The finally block runs whether or not the label lookup succeeded, so the pid log
                // and the call after it happen in both cases.
                Logger3.logInfoTagged(TAG, StringDecoder.decode(new byte[] {}, new byte[] {}) + android.os.Process.myPid(), this);
                //重新启动应用程序
                ProcessPhoenix.iilIIlIlI(context);
            }
        }
    }

    /**
     * 收集设备参数信息
     *
     * @param ctx
     */
    private void collectDeviceInfo(Context ctx)
    {
        // All lookups share one try, so the first exception skips every key after it and is
        // logged; keys already put stay in properties.
        try
        {
            PackageManager pm=ctx.getPackageManager();
            PackageInfo pi=pm.getPackageInfo(ctx.getPackageName(), 0);
            if (pi != null)
            {
                // A null versionName is replaced with a fixed decoded string; versionCode is
                // stored as its decimal text, so 42 becomes "42".
                properties.put(KEY_VERSION_NAME, pi.versionName == null ? StringDecoder.decode(new byte[] {}, new byte[] {}) : pi.versionName);
                properties.put(KEY_VERSION_CODE, (pi.versionCode) + "");
            }else
            {
                properties.put(KEY_PACKAGE_NAME, StringDecoder.decode(new byte[] {}, new byte[] {}));
            }
            //获取PackageName
            properties.put(KEY_PACKAGE_NAME, ctx.getPackageName());
            //获取机型
            properties.put(KEY_MODEL, android.os.Build.MODEL);
            //获取系统版本号
            properties.put(KEY_OS_VERSION, android.os.Build.VERSION.RELEASE);

            properties.put(KEY_BOARD, android.os.Build.BOARD);

            properties.put(KEY_BRAND, android.os.Build.BRAND);

            properties.put(KEY_DEVICE, android.os.Build.DEVICE);

            properties.put(KEY_DISPLAY, android.os.Build.DISPLAY);

            properties.put(KEY_FINGERPRINT, android.os.Build.FINGERPRINT);

            properties.put(KEY_HOST, android.os.Build.HOST);

            properties.put(KEY_ID, android.os.Build.ID);

            properties.put(KEY_PHONE_MODEL, android.os.Build.MODEL);

            // The version code is read again through AppUtils2 and appended after Build.PRODUCT
            // and two decoded strings.
            int versionCode=AppUtils2.getVersionCode(ctx, ctx.getPackageName());

            properties.put(KEY_PRODUCT, Build.PRODUCT + StringDecoder.decode(new byte[] {}, new byte[] {}) + StringDecoder.decode(new byte[] {}, new byte[] {}) + versionCode);

            properties.put(KEY_TAGS, Build.TAGS);

            // Build.TIME is stored as its decimal millisecond count.
            properties.put(KEY_TIME, Build.TIME + "");

            properties.put(KEY_TYPE, Build.TYPE);

            properties.put(KEY_USER, Build.USER);

            // Both sizes are bytes of the data partition, stored as decimal text.
            properties.put(KEY_TOTAL_STORAGE, getTotalStorage() + "");
            properties.put(KEY_AVAILABLE_STORAGE, getAvailableStorage() + "");
            properties.put(KEY_FILES_DIR, ctx.getFilesDir().getAbsolutePath());
            // MemoryMonitor is built from the field context, not the ctx parameter; its report, or
            // a decoded fallback when the report is null, goes under KEY_UNIQUE_ID.
            MemoryMonitor memoryMonitor=new MemoryMonitor(this.context);
            String memory=memoryMonitor.buildMemoryReport();
            if (memory != null)
            {
                properties.put(KEY_UNIQUE_ID, memory);
            }else
            {
                properties.put(KEY_UNIQUE_ID, StringDecoder.decode(new byte[] {}, new byte[] {}));
            }

            // Density is stored via String.valueOf, so a float of 2.75 becomes "2.75".
            properties.put(KEY_DENSITY, String.valueOf(ctx.getResources().getDisplayMetrics().density));
            // maxMemory bytes are divided by 1024 twice, giving whole megabytes before the decoded
            // unit is appended; 268,435,456 bytes gives 256.
            properties.put(KEY_MAX_MEMORY, Integer.toString((int) (Runtime.getRuntime().maxMemory() / 1024 / 1024)) + StringDecoder.decode(new byte[] {}, new byte[] {}));
        }catch (Exception e)
        {
            Logger3.logErrorThrowable(TAG, StringDecoder.decode(new byte[] {}, new byte[] {}), e);
        }
    }

    /**
     * 获取日志保存目录，不存在时创建
     *
     * @return
     */
    private String getLogDir()
    {

        // The path is built once and cached, so later calls return the same string even if the
        // directory has since been removed.
        if (logDir == null)
        {
            //获取路径
            logDir=Environment.getExternalStorageDirectory() + StringDecoder.decode(new byte[] {}, new byte[] {});
            //获取保存路径
            String saveLogPath=AppContextHolder2.getInstance().getConfig().getDirName();

            logDir+=(saveLogPath + StringDecoder.decode(new byte[] {}, new byte[] {}));
            logDir+=StringDecoder.decode(new byte[] {}, new byte[] {});
            File dirs=new File(logDir);
            if (!dirs.exists())
            {
                // The result of mkdirs is not checked; if creation fails, the FileOutputStream in
                // saveReportToFile throws and that method returns null.
                dirs.mkdirs();
            }

        }
        return logDir;
    }

    /**
     * 把错误报告发送给服务器
     *
     * @param ctx
     */
    private static void sendToServer(Context ctx, Properties properties) throws UnsupportedEncodingException, IOException, KeyManagementException, NoSuchAlgorithmException
    {

        // Three fixed entries are added to the passed properties before posting, so the caller's
        // object is changed as well.
        properties.put(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
        properties.put(StringDecoder.decode(new byte[] {}, new byte[] {}), "");
        properties.put(StringDecoder.decode(new byte[] {}, new byte[] {}), StringDecoder.decode(new byte[] {}, new byte[] {}));
        //发送文件
        URL mReportUrl=new URL(reportUri.toString());

        // The whole properties map is then posted as a form to the static reportUri; any I/O or
        // TLS setup exception passes to the caller.
        Logger3.logDebugMessage(TAG, StringDecoder.decode(new byte[] {}, new byte[] {}) + mReportUrl.toString());

        FormHttpClient.postForm(properties, mReportUrl);
    }

    /**
     * 将错误报告写入文件并返回文件路径。
     *
     * @return
     */
    private String saveReportToFile()
    {

        try
        {
            Logger3.logDebugMessage(TAG, StringDecoder.decode(new byte[] {}, new byte[] {}));

            // The millisecond timestamp in the name keeps reports from different moments in
            // separate files.
            long currentTimeMillis=System.currentTimeMillis();
            //获取优先报告标记
            String priorFlag=properties.getProperty(KEY_PRIOR_REPORT);

            String mReportPath=getLogDir();
            //写入文件路径
            mReportPath+=((priorFlag != null) ? DEFAULT_PREFIX : "") + StringDecoder.decode(new byte[] {}, new byte[] {}) + currentTimeMillis + LOG_FILE_SUFFIX;
            //创建错误文件
            File report=new File(mReportPath);

            // Opened in append mode, so a second report in the same millisecond adds to that file
            // rather than replacing it.
            FileOutputStream trace=new FileOutputStream(report, true);

            Logger3.logInfoTagged(TAG, mReportPath, this);

            // The crash text must already be in properties, as sendReport ensures; if it is
            // missing, contains throws and the catch returns null.
            String crashInfo=properties.getProperty(KEY_CRASH_INFO);
            // Because of the else-if, one call sets at most one of the two flags.
            if (crashInfo.contains(MARKER_FIRST) && crashInfo.contains(MARKER_SECOND))
            {
                hasMarkerFirst=true;
            }else if (crashInfo.contains(MARKER_THIRD))
            {
                hasMarkerThird=true;
            }

            // replaceAll treats the decoded first argument as a regular expression; each match
            // becomes a newline before the text is stored back and written.
            crashInfo=crashInfo.replaceAll(StringDecoder.decode(new byte[] {}, new byte[] {}), "\n");
            properties.setProperty(KEY_CRASH_INFO, crashInfo);
            //重新写入
            writeProperties(trace, this.properties);
            trace.flush();
            trace.close();

            // The path is returned only after a successful flush and close; any exception before
            // that is logged and null is returned.
            return mReportPath;
        }catch (Exception e)
        {
            Logger3.logErrorThrowable(TAG, StringDecoder.decode(new byte[] {}, new byte[] {}), e);
        }
        return null;
    }

    /**
     * Static setter that replaces the handler's context and returns the same object it was given.
     */
    public static Context setContext(CrashHandler paramCrashHandler, Context paramContext)
    {
        paramCrashHandler.context=paramContext;
        return paramContext;
    }

    /**
     * Write the list of properties to the specified {@link OutputStream}.
     *
     * @param out         The target {@code OutputStream}.
     * @param mProperties The properties to be written.
     * @throws IOException If an error occurred while writing to the stream.
     */
    public synchronized void writeProperties(OutputStream out, Properties mProperties) throws IOException
    {
        // A null map writes nothing at all, not even the header line.
        if (mProperties == null)
            return;
        // The separator comes from a system property with a decoded name; "\n" is used when that
        // property is absent.
        final String lineSeparator=System.getProperty(StringDecoder.decode(new byte[] {}, new byte[] {}));
        String newLineChar=lineSeparator == null ? "\n" : lineSeparator;

        final StringBuilder buffer=new StringBuilder(200);
        // The encoding is named by a decoded string; an unsupported name throws
        // UnsupportedEncodingException, an IOException, to the caller.
        OutputStreamWriter osw=new OutputStreamWriter(out, StringDecoder.decode(new byte[] {}, new byte[] {}));

        // Header line: decoded text, then the current Date's toString, then the separator.
        osw.write(StringDecoder.decode(new byte[] {}, new byte[] {}));
        osw.write(new Date().toString());
        osw.write(newLineChar);

        // Entries come in Hashtable order, not insertion order; key A with value 1 is written as
        // "A=1" plus the separator. The casts need every key and value to be a String, or
        // ClassCastException is thrown.
        for (Map.Entry<Object, Object> entry : mProperties.entrySet())
        {

            String key=(String) entry.getKey();
            final String piece=key;
            if (piece != null)
            {
                buffer.append(piece);
                buffer.append('=');
            }

            final String value=(String) entry.getValue();
            if (value != null)
            {

                buffer.append(value);
            }

            buffer.append(newLineChar);
            osw.write(buffer.toString());
            // Clearing the builder lets the next entry reuse it.
            buffer.setLength(0);
        }
        // The writer is only flushed, not closed, so the caller keeps ownership of out and closes
        // it, as saveReportToFile does.
        osw.flush();
    }

    /**
     * Return true when all of the given file names start with the
     * given prefix string.
     *
     * @param fileNames
     * @return
     */

    public boolean allStartWithPrefix(String[] fileNames)
    {
        // An empty array returns true; a null array or a null element throws NullPointerException.
        for (String file : fileNames)
        {
            if (!file.startsWith(DEFAULT_PREFIX))
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Return the list of names of errors reports.
     *
     * @return the list of names of errors reports.
     */
    public String[] listReportFiles()
    {

        // Returns null before a context is set; otherwise it lists names in the app's internal
        // files directory that end with the decoded suffix.
        if (context == null)
        {
            return null;
        }

        File dir=context.getFilesDir();

        if (dir == null)
        {
            return null;
        }

        return dir.list(new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                // A null name is rejected instead of being tested.
                return name != null ? name.endsWith(StringDecoder.decode(new byte[] {}, new byte[] {})) : false;
            }
        });
    }

    /**
     * Delete all report files stored.
     */
    public void deleteOldReports()
    {
        // Each listed file is deleted from the same files directory; a null list does nothing, and
        // the result of delete is not checked.
        String[] reports=listReportFiles();
        if (reports != null)
        {
            for (String fileName : reports)
            {
                new File(context.getFilesDir(), fileName).delete();
            }
        }
    }

    /**
     * 收集并保存错误报告
     *
     * @param caughtException
     * @param mode
     */
    public void sendReport(final Throwable caughtException, ReportingInteractionMode mode)
    {
        // A null mode falls back to the handler's current interactionMode.
        if (mode == null)
        {
            mode=interactionMode;
        }

        String reportPath=null;

        Throwable throwable=caughtException;
        if (throwable == null)
        {
            // A null throwable is replaced by a new Exception with a decoded message, so the stack
            // printing below always has a trace to write.
            throwable=new Exception(StringDecoder.decode(new byte[] {}, new byte[] {}));
        }
        //收集设备信息
        collectDeviceInfo(this.context);

        // Custom entries are flattened into one string at this point, so entries added later
        // through putCustomInfo appear only in the next report.
        properties.put(KEY_CUSTOM_INFO, buildCustomInfo());

        final StringWriter result=new StringWriter();
        final PrintWriter printWriter=new PrintWriter(result);
        //打印异常日志
        printWriter.append(throwable.getMessage());
        // The message comes first, then the full trace; a null message is written as "null" by
        // PrintWriter.append.
        throwable.printStackTrace(printWriter);
        Logger3.stackTraceToString(throwable);

        //重新取得异常
        Throwable exceptionCause=throwable.getCause();

        // Each cause's trace is printed again after the main one; for a chain A -> B -> C, traces
        // of B and C are added on their own.
        while (exceptionCause != null)
        {
            exceptionCause.printStackTrace(printWriter);
            exceptionCause=exceptionCause.getCause();
        }

        // The text is read before close; StringWriter keeps its contents either way.
        properties.put(KEY_CRASH_INFO, result.toString());
        //关闭流
        printWriter.close();

        // Flags are cleared before each save, so a marker seen in an earlier report cannot stop
        // this one.
        hasMarkerFirst=false;
        hasMarkerThird=false;
        //保存错误报告到文件.并返回路径
        reportPath=saveReportToFile();
        // reportPath is null when the save failed and is logged either way.
        Logger3.logInfoTagged(TAG, reportPath, this);
        //崩溃信息含有标记时不再处理
        if (hasMarkerFirst || hasMarkerThird)
        {
            return;
        }

        //SILENT 或 TOAST 时回调发送完成
        if (mode == ReportingInteractionMode.SILENT || mode == ReportingInteractionMode.TOAST)
        {
            // Only SILENT and TOAST reach onSendFinished, with a null message; its body is empty,
            // so only a subclass override does anything.
            onSendFinished(this.context, null);
        }else if (mode == ReportingInteractionMode.NOTIFICATION)
        {

        }

    }

    private String buildCustomInfo()
    {
        // Each entry becomes key, a decoded separator, value and a newline, in HashMap order; an
        // empty map gives the empty string.
        String result="";
        for (Map.Entry<String, String> entry : customInfo.entrySet())
        {
            result+=entry.getKey() + StringDecoder.decode(new byte[] {}, new byte[] {}) + entry.getValue() + "\n";
        }
        return result;
    }

    /**
     * 错误发送完成
     *
     * @param context
     * @param message
     */
    public void onSendFinished(Context context, String message)
    {
    }

    /**
     * Add additional custom data to the error report.
     *
     * @param key   Name of the custom data.
     * @param value Value for the custom data.
     */
    public void putCustomInfo(String key, String value)
    {
        // customInfo is a HashMap, so a repeated key replaces its earlier value; the field is also
        // public and can be changed directly.
        customInfo.put(key, value);
    }

    public void setExtras(Bundle extras)
    {
        this.extras=extras;
    }

    public void setInteractionMode(ReportingInteractionMode interactionMode)
    {
        // uncaughtException reads this too, so the choice decides both what sendReport does and
        // whether a crash goes to the saved handler.
        this.interactionMode=interactionMode;
    }

    /**
     * 重新设置为运行时的异常捕获
     */
    public void restoreDefaultHandler()
    {
        // If init found no previous handler, or has not run, nothing changes and this handler
        // stays installed.
        if (defaultHandler != null)
        {
            Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        }
    }

    public void reportException(Throwable e)
    {
        // Passes the current interactionMode, the same value sendReport falls back to for a null
        // mode.
        sendReport(e, interactionMode);
    }

    /**
     * Report an exception in silent mode.
     *
     * @param e The exception to be reported.
     */
    public void reportSilently(Throwable e)
    {
        // The prior-report key is never removed from the shared properties, so every later report
        // file, crash reports included, gets DEFAULT_PREFIX in its name.
        properties.put(KEY_PRIOR_REPORT, StringDecoder.decode(new byte[] {}, new byte[] {}));
        sendReport(e, ReportingInteractionMode.SILENT);
    }
}
