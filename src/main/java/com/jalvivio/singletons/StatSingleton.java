/*
 * Collects runtime statistics in one process-wide bean: name-to-count maps for actions, events and
 * widgets, a map of requests in progress, and the timings of the last 100 finished requests.
 * getRequestStats turns those timings into a count plus min, max, average and median for each
 * phase. clear empties all of it.
 */
package com.jalvivio.singletons;

import org.androidannotations.annotations.EBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

@EBean(scope = EBean.Scope.Singleton)
public class StatSingleton {

    /**
     * A Stack that, after each push, drops its oldest entries at index 0 until at most maxSize
     * remain. With maxSize 100, the 101st push evicts the first entry.
     */
    class StackSizable<E> extends Stack<E> {

        int maxSize;

        StackSizable(int maxSize) {
            this.maxSize = maxSize;
        }

        @Override
        public E push(E e) {
            super.push(e);
            while (size() > maxSize)
                removeElementAt(0);

            return null;
        }
    }

    public static class RequestEntry {
        long networkDuration;
        long parsingDuration;
        long xResponseDuration;
        public long middlewareDuration;
        long serialisationDuration;
        long total;
        String url;

        public long getMiddlewareDuration() {
            return middlewareDuration;
        }

        public long getNetworkDuration() {
            return networkDuration;
        }

        public long getParsingDuration() {
            return parsingDuration;
        }

        public long getSerialisationDuration() {
            return serialisationDuration;
        }

        public long getTotal() {
            return total;
        }

        public Object getUrl() {
            return url;
        }

        public long getxResponseDuration() {
            return xResponseDuration;
        }
    }

    public static class Time {
        long max = 0;
        /**
         * Starts at Long.MAX_VALUE so the first value becomes the minimum; with no updates it
         * stays there.
         */
        long min = Long.MAX_VALUE;
        long avrg = 0;
        long median = 0;

        public void updateMaxMin(long value) {
            if (max < value) max = value;
            if (min > value) min = value;
        }

        public long getAvrg() {
            return avrg;
        }

        public long getMax() {
            return max;
        }

        public long getMedian() {
            return median;
        }

        public long getMin() {
            return min;
        }

        /**
         * Integer division truncates, so totals of 25 over 2 requests give 12. count must not be
         * zero.
         */
        public void updateAvrg(long totalValue, long count) {
            avrg = (totalValue / count);
        }
    }

    public static class RequestStats {
        Time network = new Time();
        Time parsing = new Time();
        Time xResponse = new Time();
        int requestCount = 0;

        public Time getNetwork() {
            return network;
        }

        public Time getParsing() {
            return parsing;
        }

        public int getRequestCount() {
            return requestCount;
        }

        public Time getxResponse() {
            return xResponse;
        }
    }

    /**
     * The getters return these maps themselves, so a caller that changes them changes the stored
     * counts.
     */
    HashMap<String, Integer> actionsCounter = new HashMap<>();
    HashMap<String, Integer> eventsCounter = new HashMap<>();
    HashMap<String, Integer> widgetsCounter = new HashMap<>();

    HashMap<String, RequestEntry> runnigRequestMap = new HashMap<>();
    /**
     * StackSizable caps this at 100 entries and drops the oldest timings first.
     */
    Stack<RequestEntry> requestEntries = new StackSizable<>(100);

    public void clear() {
        actionsCounter.clear();
        eventsCounter.clear();
        widgetsCounter.clear();

        requestEntries.clear();
        runnigRequestMap.clear();
    }

    public RequestStats getRequestStats() {
        RequestStats stats = new RequestStats();
        // With fewer than two entries, the empty stats come back, with requestCount 0 and min at
        // Long.MAX_VALUE.
        if (requestEntries.size() > 1) {
            ArrayList<RequestEntry> sortedRequests = new ArrayList<>(requestEntries.size());
            sortedRequests.addAll(requestEntries);
            // Sorting by network duration lets the network median be read straight from the list.
            Collections.sort(sortedRequests, new Comparator<RequestEntry>() {
                @Override
                public int compare(RequestEntry o1, RequestEntry o2) {
                    return (int) (o1.networkDuration - o2.networkDuration);
                }
            });

            stats.requestCount = sortedRequests.size();
            long totalNetwork = 0;
            long totalParsing = 0;
            long totalXResponse = 0;
            // Parsing and xResponse values go into separate arrays because the list is ordered by
            // network time only.
            long[] parsingValues = new long[sortedRequests.size()];
            long[] xResponseValues = new long[sortedRequests.size()];
            int index = 0;
            for (RequestEntry entry : sortedRequests) {
                totalNetwork += entry.networkDuration;
                totalParsing += entry.parsingDuration;
                totalXResponse += entry.xResponseDuration;
                parsingValues[index] = entry.parsingDuration;
                xResponseValues[index++] = entry.xResponseDuration;

                stats.network.updateMaxMin(entry.networkDuration);
                stats.parsing.updateMaxMin(entry.parsingDuration);
                stats.xResponse.updateMaxMin(entry.xResponseDuration);
            }
            // Example: network durations 30, 10 and 20 sort to 10, 20, 30, giving min 10, max 30,
            // average 60 / 3 = 20 and median 20.
            stats.network.updateAvrg(totalNetwork, stats.requestCount);
            stats.parsing.updateAvrg(totalParsing, stats.requestCount);
            stats.xResponse.updateAvrg(totalXResponse, stats.requestCount);

            // Index (size - 1) / 2, so 5 entries give index 2 and 4 entries give index 1. The parsing
            // and xResponse medians come from their own values, sorted separately.
            stats.network.median = sortedRequests.get((sortedRequests.size() - 1) / 2).networkDuration;
            stats.parsing.median = medianOf(parsingValues);
            stats.xResponse.median = medianOf(xResponseValues);
        }
        return stats;
    }

    public HashMap<String, Integer> getActionsCounter() {
        return actionsCounter;
    }

    public List<RequestEntry> getAllRequestStack() {
        // Returns a copy, oldest entry first, so callers cannot change the stored stack.
        return new ArrayList<>(requestEntries);
    }

    public HashMap<String, Integer> getEventsCounter() {
        return eventsCounter;
    }

    public HashMap<String, Integer> getWidgetsCounter() {
        return widgetsCounter;
    }

    /**
     * Sorts the given array in place; getRequestStats passes arrays built for that call only.
     */
    private static long medianOf(long[] values) {
        Arrays.sort(values);
        return values[(values.length - 1) / 2];
    }

}
