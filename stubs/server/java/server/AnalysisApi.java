package server;

// SKELETON: to be written
class AnalysisApi {
	static void register(StubServer server) {
	}
}
