package com.calsatro.d20.common.rest.server;

import com.calsatro.d20.common.AbstractApp;
import com.calsatro.d20.common.rest.controller.CreatureREST;
import com.calsatro.d20.common.rest.controller.FeatureREST;
import com.calsatro.d20.common.rest.mapping.CreatureTemplateJSONUpdater;
import com.calsatro.d20.common.rest.mapping.CreatureTemplateToJSONConverter;
import com.calsatro.d20.common.rest.service.AdditionalDataService;
import com.calsatro.d20.common.rest.service.CreatureService;
import com.calsatro.d20.common.rest.service.GameLogService;
import com.calsatro.d20.common.rest.service.ImageService;

import javax.servlet.MultipartConfigElement;

import org.apache.log4j.Logger;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.util.resource.Resource;
import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.AnnotationConfigWebApplicationContext;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The app's embedded web server on its RPC port: the REST routes of the controllers (Spring MVC,
 * in a web context under the app's own Spring context), and the static pages the browser panels
 * load (/ace, /pdf) from /webapp on the classpath. A server that fails to start is logged, and
 * the app runs on without it.
 */
public class JettyServer {
	/**
	 * Logs whether the server started, and on failure why, since a failed start leaves the app
	 * running without it.
	 */
	private static final Logger lg = Logger.getLogger(JettyServer.class);

	private static final String REST_PACKAGE = "com.calsatro.d20.common.rest";

	private final AnnotationConfigWebApplicationContext _webContext;
	private final Server _server;

	public JettyServer(AbstractApp app) {
		_webContext = new AnnotationConfigWebApplicationContext();
		// The web beans can see the beans of the app's Spring context; that context cannot see the
		// web beans.
		_webContext.setParent(app.accessSpringContext());
		// Registers the annotated classes below the rest package. The DispatcherServlet refreshes
		// this context when it is initialized.
		_webContext.scan(REST_PACKAGE);

		QueuedThreadPool threads = new QueuedThreadPool();
		threads.setName(JettyServer.class.getSimpleName());
		// Daemon threads, so the server never keeps the program from ending.
		threads.setDaemon(true);
		_server = new Server(threads);
		ServerConnector connector = new ServerConnector(_server);
		connector.setPort(app.getJettyPort());
		_server.addConnector(connector);

		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.NO_SESSIONS);
		context.setContextPath("/");
		context.setBaseResource(Resource.newClassPathResource("/webapp"));

		ServletHolder rest = new ServletHolder("rest", new DispatcherServlet(_webContext));
		// Initializing the servlet at start refreshes the web context inside _server.start(), not
		// on the first request.
		rest.setInitOrder(1);
		// Lets the controllers take multipart uploads, such as creature images. The parts are
		// spooled to the system temp folder.
		rest.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
		// "/" makes the controllers the default route: every path not under /ace/ or /pdf/ goes to
		// them.
		context.addServlet(rest, "/");
		// DefaultServlet serves the files of the base resource, /webapp on the classpath.
		context.addServlet(new ServletHolder("ace", DefaultServlet.class), "/ace/*");
		context.addServlet(new ServletHolder("pdf", DefaultServlet.class), "/pdf/*");
		_server.setHandler(context);

		try {
			_server.start();
			// Port 0 lets the system choose; the pages are then loaded from the chosen one.
			if (0 == app.getJettyPort())
				app.setJettyPort(connector.getLocalPort());
			// Runs only after start, because the beans exist once the servlet has refreshed the
			// web context. If start throws, no bean gets the app.
			handAppToBeans(app);
			lg.info("REST server on port " + connector.getLocalPort());
		} catch (Exception e) {
			// Logs the port that was asked for; 0 here means the system was to choose one.
			lg.error("Failed to start the REST server on port " + app.getJettyPort(), e);
		}
	}

	private void handAppToBeans(AbstractApp app) {
		_webContext.getBean(CreatureREST.class).setAbstractApp(app);
		_webContext.getBean(FeatureREST.class).setAbstractApp(app);
		_webContext.getBean(CreatureService.class).setAbstractApp(app);
		_webContext.getBean(GameLogService.class).setAbstractApp(app);
		_webContext.getBean(ImageService.class).setAbstractApp(app);
		_webContext.getBean(AdditionalDataService.class).setAbstractApp(app);
		_webContext.getBean(CreatureTemplateToJSONConverter.class).setAbstractApp(app);
		_webContext.getBean(CreatureTemplateJSONUpdater.class).setAbstractApp(app);
	}

	public WebApplicationContext accessWebApplicationContext() {
		return _webContext;
	}
}
