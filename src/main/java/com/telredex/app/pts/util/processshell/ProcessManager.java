package com.telredex.app.pts.util.processshell;

import java.util.ArrayList;
import java.util.List;

/**
 * The running processes, as the shell's "ps" lists them.
 */
public class ProcessManager {

    /** One line of "ps": USER PID PPID VSZ RSS WCHAN ADDR S NAME. */
    public static class Process {
        public final String user;
        public final int pid;
        /** One-letter state, "S" for a sleeping (running in the background) process. */
        public final String state;
        public final String name;

        Process(String[] columns) {
            user = columns[0];
            pid = Integer.parseInt(columns[1]);
            state = columns[columns.length - 2];
            name = columns[columns.length - 1];
        }

        /** The app's package: the process name without a ":service" suffix. */
        public String getPackageName() {
            int colon = name.indexOf(':');
            return colon < 0 ? name : name.substring(0, colon);
        }
    }

    public static List<Process> getRunningApps() {
        List<String> lines = new ArrayList<>();
        try {
            java.lang.Process ps = Runtime.getRuntime().exec("ps");
            StreamGobbler out = new StreamGobbler("ps", ps.getInputStream(), lines);
            out.start();
            ps.waitFor();
            out.join();
        } catch (Exception e) {
            Debug.logOutput("ps failed: " + e);
        }
        return parse(lines);
    }

    static List<Process> parse(List<String> lines) {
        List<Process> processes = new ArrayList<>();
        for (String line : lines) {
            String[] columns = line.trim().split("\\s+");
            if (columns.length >= 9 && columns[1].matches("\\d+")) {
                processes.add(new Process(columns));
            }
        }
        return processes;
    }
}
