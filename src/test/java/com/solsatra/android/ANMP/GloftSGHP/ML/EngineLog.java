/*
 * Captures the process's stderr during an action: libc calls through JNA save fd 2, point it at a
 * temp file, and restore it in finally, after which the file is read as UTF-8. System.err is
 * flushed on both sides so Java's buffered output lands on the right side of the switch.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import com.sun.jna.Library;
import com.sun.jna.Native;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

// What the engine stand-in prints to stderr while an action runs: fd 2 goes to a file meanwhile.
final class EngineLog {

	private interface LibC extends Library {
		LibC C = Native.load("c", LibC.class);

		int open(String path, int flags, int mode);

		int dup(int fd);

		int dup2(int fd, int fd2);

		int close(int fd);
	}

	interface Action {
		void run() throws Exception;
	}

	static String of(Action action) throws Exception {
		File file = File.createTempFile("engine", ".log");
		file.deleteOnExit();
		System.err.flush();
		int saved = LibC.C.dup(2);
		int fd = LibC.C.open(file.getPath(), 01 | 01000, 0); // O_WRONLY | O_TRUNC
		LibC.C.dup2(fd, 2);
		LibC.C.close(fd);
		try {
			action.run();
		} finally {
			System.err.flush();
			LibC.C.dup2(saved, 2);
			LibC.C.close(saved);
		}
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
