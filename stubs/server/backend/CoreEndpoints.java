package backend;

class CoreEndpoints {

	static void register(Backend backend) {
	}
}
