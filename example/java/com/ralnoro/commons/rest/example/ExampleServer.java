package com.ralnoro.commons.rest.example;

import java.net.InetSocketAddress;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.springframework.web.servlet.DispatcherServlet;

/**
 * The example web app: a Spring MVC DispatcherServlet, configured by apiMeta-servlet.xml, in
 * embedded Jetty on 127.0.0.1. The port is the system property "port", 8080 when not set.
 */
public class ExampleServer {

  /**
   * Starts the example app and blocks until Jetty stops.
   */
  public static void main(String[] args) throws Exception {
    // Binds to the loopback address only, so other hosts cannot connect. Integer.getInteger gives
    // 8080 when "port" is unset or not a number.
    Server server = new Server(new InetSocketAddress("127.0.0.1", Integer.getInteger("port", 8080)));
    ServletHolder dispatcher = new ServletHolder(new DispatcherServlet());
    dispatcher.setInitParameter("contextConfigLocation", "classpath:apiMeta-servlet.xml");
    ServletContextHandler context = new ServletContextHandler();
    context.addServlet(dispatcher, "/");
    server.setHandler(context);
    server.start();
    server.join();
  }
}
