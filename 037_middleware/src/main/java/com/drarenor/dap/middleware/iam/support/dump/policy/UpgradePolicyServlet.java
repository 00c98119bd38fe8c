/*
 * Streams a data upgrade to the browser as HTML. doPost writes a heading, puts the request into
 * asynchronous mode with no timeout, and passes the "step" parameter to doWork. doWork runs
 * PolicyUpgradeService.upgrade on a container thread that writes to the same response. Meanwhile a
 * one-thread scheduler prints elapsed seconds every ten seconds until the worker ends. The async
 * context is completed on both success and exception.
 */
package com.drarenor.dap.middleware.iam.support.dump.policy;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.servlet.AsyncContext;
import javax.servlet.AsyncEvent;
import javax.servlet.AsyncListener;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

@WebServlet(value = "/api/dapware/v1/upgrade/policy", asyncSupported = true)
public class UpgradePolicyServlet extends HttpServlet {
    private static final Logger logger = LoggerFactory.getLogger(UpgradePolicyServlet.class);
    /**
     * Set in init and shown as the page heading.
     */
    private String message;

    @Autowired
    private PolicyUpgradeService policyUpgradeService;

    /**
     * Elapsed-seconds counter printed by the timer, reset to 0 at each upgrade start and shared by
     * all requests on this servlet instance.
     */
    private AtomicInteger runTime = new AtomicInteger();

    public void init() {
        // Do required initialization
        message = "开始升级数据";
    }

    public void doGet(HttpServletRequest request,
                      HttpServletResponse response) throws ServletException, IOException {
        // GET takes the same path as POST, so it also starts an upgrade.
        doPost(request, response);
    }

    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        resp.setContentType("text/html;charset=utf-8");
        PrintWriter out = resp.getWriter();
        out.println("<html><body>");
        out.println("<h1>" + message + "</h1>");
        // Flushed before startAsync so the heading reaches the client before the upgrade begins.
        out.flush();
        AsyncContext asyncContext = req.startAsync();
        // A value of zero or less disables the async timeout, so a long upgrade is not cut off.
        asyncContext.setTimeout(-1L);
        asyncContext.addListener(new MyListener());
        String step = req.getParameter("step");
        // The step is escaped because it is echoed into HTML; a missing step prints "null".
        out.println("<h3>当前执行升级步骤" + escapeHtml(step) + "...</h3>");
        // Returns at once; the lines below may be written before or between the upgrade's output.
        doWork(asyncContext, step);
        out.println("<h1>数据后台升级中...</h1>");
        out.println("</body></html>");
        out.flush();
    }

    /**
     * Replaces the five HTML-significant characters with entities, so a<b becomes a&lt;b; null
     * stays null.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void doWork(AsyncContext ac, final String step) {
        ac.start(() -> {
            ScheduledExecutorService timer = null;
            try {
                long start = System.currentTimeMillis();
                PrintWriter writer = ac.getResponse().getWriter();
                // Started before the upgrade with zero initial delay, so the first tick prints
                // straight away.
                timer = printExecuteTime(writer);
                policyUpgradeService.upgrade(writer, step);
                long end = System.currentTimeMillis();
                // Integer division truncates, so 12,345 ms prints 12.
                writer.println("<h3>总共耗时：" + ((end - start) / 1000) + "秒</h3>");
                ac.complete();
            } catch (Exception e) {
                logger.error("数据升级异常", e);
                // Completed on failure too, so the response still ends; the exception is only
                // logged, not shown to the client.
                ac.complete();
            } finally {
                // stop the elapsed-time printer once the upgrade is over
                if (timer != null) {
                    // Stops further ticks; runs after complete on both paths.
                    timer.shutdown();
                }
            }
        });

    }

    private ScheduledExecutorService printExecuteTime(PrintWriter writer) {
        runTime.set(0);
        ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
        scheduledExecutorService.scheduleAtFixedRate(() -> {
            // getAndAdd returns the value before adding, so ticks print 0, 10, 20 and so on.
            writer.println("<span>已经过去" + runTime.getAndAdd(10) + "秒</span>");
            writer.flush();
        }, 0, 10, TimeUnit.SECONDS);
        return scheduledExecutorService;
    }

    public void destroy() {
        // do nothing.
    }

    /**
     * Only logs the async lifecycle events and does not change the response.
     */
    public class MyListener implements AsyncListener {

        public void onComplete(AsyncEvent event) throws IOException {
            logger.info("任务完成了。");
        }


        public void onTimeout(AsyncEvent event) throws IOException {
            logger.error("任务超时了。");
        }

        public void onError(AsyncEvent event) throws IOException {
            logger.error("任务出错了。");
        }

        public void onStartAsync(AsyncEvent event) throws IOException {
            logger.info("任务开始了。");
        }
    }
}
