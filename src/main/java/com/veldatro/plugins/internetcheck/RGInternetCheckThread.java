/*
 * Runs one background loop that periodically probes a list of URLs with HEAD requests and
 * publishes whether any of them answered. start copies the settings from an RGInternetCheckConfig
 * into a singleton and launches the loop thread. Each pass starts a worker thread that tries the
 * URLs in order until one succeeds, writes the static isInternetAvailable flag, and calls
 * RGInternetConnectionUtil.updateInternetStatus. The loop then sleeps for an interval that grows
 * while online; stop clears the running flag, and the loop ends after its current sleep.
 */
package com.veldatro.plugins.internetcheck;

import android.util.Log;

import com.veldatro.plugins.utilities.Util;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

class RGInternetCheckThread {

    private static RGInternetCheckThread _instance;

    private long updateIntervalInMillis;
    private long updateIntervalInMillisIfNotReachable;

    private String[] urlArray;

    private int timeoutInMillis;
    /**
     * volatile so that a stop from another thread is seen by the loop's next while check.
     */
    private volatile boolean isThreadRunning;
    private long updateTimeInterval;
    /**
     * Extra milliseconds added to the online interval; it grows by 500 on each connected pass and
     * resets to 0.
     */
    private long updateTimeIncrement;

    private List<Integer> invalidStatusCodeList;

    /*Static Variables Start*/
    private static boolean isInternetAvailable;
    /**
     * The status last sent to RGInternetConnectionUtil; it starts false, so the first online
     * result is reported.
     */
    private static boolean lastInternetStatus;
    static long currentMillis;

    private RGInternetCheckThread() {
        Log.d("Log", "Called");
    }

    static RGInternetCheckThread createInstance() {
        if (_instance == null) {
            _instance = new RGInternetCheckThread();
        }
        return _instance;
    }

    private Runnable getRunnable() {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    if (isThreadRunning) {
                        RGInternetConnectionUtil.printLog("RGInternetCheckThread.getRunnable->Thread is already running");
                        return;
                    }

                    isThreadRunning = true;

                    while (isThreadRunning) {
                        try {
                            // Returns as soon as the worker thread has started, without waiting
                            // for its result, so the interval below uses the status left by
                            // earlier checks.
                            checkInternetInThread(new Runnable() {
                                @Override
                                public void run() {
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        updateTimeInterval = (isInternetAvailable ? (updateIntervalInMillis + updateTimeIncrement) : updateIntervalInMillisIfNotReachable);
                        // Trace with a 5 s base while online: intervals run 5000, 5500, and so on
                        // up to 20000 ms, after which the increment is 15500. The next interval is
                        // then 20500, which exceeds 20000, so the increment resets and the one
                        // after that is 5000 again. Offline passes use the fixed not-reachable
                        // interval and clear the increment.
                        updateTimeIncrement = ((isInternetAvailable && updateTimeInterval <= 20000) ? (updateTimeIncrement + 500) : 0);

                        try {
                            RGInternetConnectionUtil.printLog("RGInternetCheckThread()->>updateTimeIntervals: " + updateTimeInterval + ", isConnected: " + isInternetAvailable);
                            Thread.sleep(updateTimeInterval);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error error) {
                            error.printStackTrace();
                        }
                    }
                    isThreadRunning = false;
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        };
    }

    public static boolean isAlreadyRunning() {
        return _instance != null && _instance.isThreadRunning;
    }

    private boolean isHttpCodeInvalid(int httpCode) {
        if (invalidStatusCodeList != null) {
            return invalidStatusCodeList.contains(httpCode);
        }

        return false;
    }

    public static boolean isInternetConnected() {
        return isInternetAvailable;
    }

    private boolean isInternetConnected(String urlToCheck, int timeoutMillis) {
        boolean isInternetAvailable = false;

        try {
            long startTime = System.currentTimeMillis();
            // setFollowRedirects is static, so it disables redirects for every HttpURLConnection
            // in the process; a 3xx response is then judged by its own code.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection) new URL(urlToCheck).openConnection();
            con.setConnectTimeout(timeoutMillis);
            con.setReadTimeout(timeoutMillis);
            con.setRequestMethod("HEAD");
            con.connect();
            // Reachable means any response whose code is not in the invalid list; a timeout or I/O
            // error goes to the catch and yields false.
            isInternetAvailable = !isHttpCodeInvalid(con.getResponseCode());
            // Also stores, in the static currentMillis, whatever Util.parseDateFromServerResponse
            // derives from this response's headers, overwriting it on each successful probe.
            currentMillis = Util.parseDateFromServerResponse(con.getHeaderFields());
            long timeTaken = System.currentTimeMillis() - startTime;
            RGInternetConnectionUtil.printLog("RGInternetCheckThread.isInternetConnected()->>TimeTakenInSec: " + (timeTaken / 1000.0f) + ", StatusCode: " + con.getResponseCode() + ", Url: " + urlToCheck);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } catch (Error error) {
            error.printStackTrace();
            return false;
        }
        return isInternetAvailable;
    }

    public static void start(RGInternetCheckConfig config) {
        if (isAlreadyRunning()) {
            RGInternetConnectionUtil.printLog("RGInternetCheckThread.start()->>Already Running");
            return;
        }

        /*Create Instance*/
        createInstance();
        // The settings must be copied before the thread starts, since the loop reads these fields
        // directly.
        updateConfigData(config);
        _instance.startThread();
    }

    private void startThread() {
        if (isThreadRunning) {
            RGInternetConnectionUtil.printLog("RGInternetCheckThread.startThread->: thread is already running");
            return;
        }

        try {
            new Thread(getRunnable()).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void stop() {
        try {
            if (_instance != null) {
                _instance.isThreadRunning = false;
                // Dropping the singleton lets a later start build a fresh instance while the old
                // loop is still finishing its sleep; the old loop sees its own flag as false and
                // exits.
                _instance = null;
            } else {
                RGInternetConnectionUtil.printLog("RGInternetCheckThread.stop()->>instance is null");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void updateConfigData(RGInternetCheckConfig config) {
        RGInternetConnectionUtil.printLog("RGInternetCheckThread()->>updateConfigData: " + config.toString());
        // Does nothing when no instance exists, such as before start or after stop.
        if (_instance != null) {
            _instance.urlArray = config.getUrlArray();
            _instance.updateIntervalInMillis = config.getUpdateIntervalInSec() * 1000;
            _instance.updateIntervalInMillisIfNotReachable = config.getUpdateIntervalInSecIfNotReachable() * 1000;
            _instance.timeoutInMillis = config.getTimeOutInSec() * 1000;
            _instance.invalidStatusCodeList = config.invalidStatusCodeList;
            // Clearing both values restarts the online backoff from the base interval on the next
            // pass.
            _instance.updateTimeInterval = 0;
            _instance.updateTimeIncrement = 0;
        }
    }

    void checkInternetInThread(final Runnable runnable) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (urlArray != null) {
                        try {
                            boolean isConnected = false;
                            for (int i = 0; i < urlArray.length; i++) {
                                try {
                                    isConnected = isInternetConnected(urlArray[i], timeoutInMillis);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                if (isConnected)
                                    break;
                            }

                            isInternetAvailable = isConnected;
                            // Online results are sent only when the status changes, but offline
                            // results are sent on every pass, so Unity receives false repeatedly
                            // while the URLs are unreachable.
                            if (lastInternetStatus != isInternetAvailable || !isInternetAvailable) {
                                lastInternetStatus = isConnected;
                                RGInternetConnectionUtil.updateInternetStatus(isInternetAvailable);
                            }

                            if (runnable != null) {
                                runnable.run();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error error) {
                            error.printStackTrace();
                        }
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }
}
