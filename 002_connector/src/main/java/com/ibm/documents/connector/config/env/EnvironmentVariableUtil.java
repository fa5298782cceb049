/*
 * Reads a Windows environment variable by running cmd /C set with its name and parsing the first
 * line of output. exec runs the command, collects its standard output line by line, waits for the
 * process to end, then closes the reader and destroys the process.
 */
package com.ibm.documents.connector.config.env;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

public class EnvironmentVariableUtil { 
    public static String LINE_SEPARATOR = System.getProperty("line.separator"); 
    public static String getVariable(String var) {     
        String val=null;
        String command = "cmd /C set "+ var; 
        try { 
                String output = exec(command); 
                BufferedReader br = new BufferedReader(new InputStreamReader( 
                        new ByteArrayInputStream(output.getBytes()))); 

                String line = br.readLine(); 
                // For output such as NAME=value, the text after the first equals sign is returned.
                // With no output, readLine returns null; that, or any other exception, leaves the
                // result null.
                val = line.substring(line.indexOf("=")+1); 
        } catch (Exception ignore) { 
        } 
        return val; 
    } 

    private static String exec(String cmd) throws Exception { 
        StringBuffer output = new StringBuffer(); 

        Process process = Runtime.getRuntime().exec(cmd); 
        BufferedReader reader = new BufferedReader(new InputStreamReader(process 
                .getInputStream())); 
        try { 
            String line = null; 
            while ((line = reader.readLine()) != null) 
                output.append(line).append(LINE_SEPARATOR);
            process.waitFor(); 
        } finally { 
            reader.close(); 
            process.destroy(); 
        } 
        return output.toString(); 
    } 
}
