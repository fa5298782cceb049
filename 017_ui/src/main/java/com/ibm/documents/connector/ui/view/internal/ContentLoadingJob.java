package com.ibm.documents.connector.ui.view.internal;

import org.eclipse.core.runtime.jobs.Job;

/**
 * A Job that loads content for a given input on behalf of an input source.
 */
public abstract class ContentLoadingJob extends Job {

	private Object _input;
	private Object _inputSource;
	
	public ContentLoadingJob(String name){
		super(name);
	}
	
	/**
	 * inputSource identifies the provider that owns the job; shouldSchedule compares it with
	 * equals.
	 */
	public void setContext(Object input, Object inputSource) {
		_input = input;
		_inputSource = inputSource;
	}
	
	public Object getContext() {
		return _input;
	}
	
	/**
	 * 
	 * @param input
	 * @return true if this job handles the content that can be represented by the given input
	 */
	public boolean belongsTo(Object input) {
		boolean result = false;
		// A null input throws NullPointerException here.
		if (input.equals(_input)) {
			result = true;
		}
		return result;
	}
	
	public boolean shouldSchedule() {
		boolean result = true;
		// Returns false when no context is set, or when the job manager already holds a job of the
		// same type for this input from the same source.
		if (_input == null || _inputSource == null) return false;
			
		Job[] foundJobs = Job.getJobManager().find(_input);
		for(int i=0; i<foundJobs.length;i++){
			if (checkType(foundJobs[i]) && ((ContentLoadingJob) foundJobs[i])._inputSource.equals(_inputSource)){
				//the input has a running job
				result = false;
				break;
			}
		}

		return result;
	}
	
	/**
	 * @param job
	 * @return true if the job's type is the same as this job
	 */
	public abstract boolean checkType(Job job);
}
