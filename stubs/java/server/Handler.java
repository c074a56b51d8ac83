// Stand-in for the school's web server: the answer to one kind of request (one route).
package server;

public interface Handler {

	void handle(Request request) throws Exception;
}
