package com.evvalio.standardinfrastructure.clearqueues;

import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Counts how long the queues have stayed quiet and exits the process once that passes 60 seconds.
 */
class AffinaTaskTimer extends TimerTask {

    private long waitingFor;
    private long startOfWaitingTime;
    private long currentTime;
    private ClearMessageView mqUtil;
 
    public AffinaTaskTimer(ClearMessageView amqUtil) {
        System.out.println("Monitoring Queue contents...");
        mqUtil = amqUtil; 
    }    

    /**
     * Cancel the timer task
     */
    private void cancellTask(){
        this.cancel(); 
    }    
    
    /**
     * Set current time
     * @param long currentTime
     */
    public void setCurrentTime(long currentTime){
        this.currentTime = currentTime;
    }
    
    /**
     * Set strat waiting time
     * @param long startOfWaitingTime
    */
    public void setStartOfWaitingTime(long startOfWaitingTime){
        this.startOfWaitingTime = startOfWaitingTime;
    }
 
    /**
     * Set waiting thime
     * @param long waitingFor
     */
    public void setWaitingFor(long waitingFor){
        this.waitingFor = waitingFor;
    }
    
    private void exitProgramme(final int exitCode)
    {
        mqUtil.exit(exitCode);
    }
    
    /**
     * Method calls the cancel() methods and exit the
     * application with specified exit code
     * @param int exitCode
     */
    private void cancellTaskAndExit(final int exitCode){
        cancellTask();
        exitProgramme(exitCode);
    }
    
    /**
     * Method contains the core logic of timer task
     */
    private void executeTimerTask(){
        // A positive currentTime means a message arrived since the last reset. The wait restarts
        // from that moment, and currentTime is never cleared, so later runs keep re-basing on the
        // last message time.
        if (currentTime > 0){
        
            // Example: a message at t=10000 with waitingFor reset to 0, then a run at t=15000,
            // gives waitingFor=5000.
            startOfWaitingTime = currentTime;
            waitingFor = System.currentTimeMillis() - startOfWaitingTime;
  
        } else if (currentTime == 0 && startOfWaitingTime == 0){
            
            startOfWaitingTime = System.currentTimeMillis();
        } else  {
            
            waitingFor = System.currentTimeMillis() - startOfWaitingTime;
        }

        // Waiting time is 60 seconds

        if (waitingFor > 60000) {
            System.out.println("All done. Exiting....");
            // Stops the timer task, then disconnects and exits the JVM through
            // ClearMessageView.exit.
            cancellTaskAndExit(0); 
        }

        // Blocks the shared Timer thread for one second on each run.
        try {
            // Sleep a second
            Thread.sleep(1000);
        } catch (InterruptedException ex) {
            Logger.getLogger(ClearMessageView.class.getName()).log(Level.SEVERE, null, ex);
        }
        
    }
    
    @Override
    public void run() {
        executeTimerTask();
    }
        
}
