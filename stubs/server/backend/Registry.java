package backend;

/** Registers the endpoints of every part of the backend stand-in. */
class Registry {

	static void registerAll(Backend backend) {
		CoreEndpoints.register(backend);
		ProgramEndpoints.register(backend);
		AttendEndpoints.register(backend);
	}
}
