package server;

// SKELETON: to be written
class NewsApi {
	static void register(StubServer server) {
	}
}
