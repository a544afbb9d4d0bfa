package server;

// SKELETON: to be written
class MarketApi {
	static void register(StubServer server) {
	}
}
