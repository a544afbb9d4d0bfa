package server;

// SKELETON: to be written
class AccountApi {
	static void register(StubServer server) {
	}
}
