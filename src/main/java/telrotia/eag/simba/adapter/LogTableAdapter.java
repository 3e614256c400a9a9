/*
 * Shows a league table in a RecyclerView. Each TableLog in items fills one inflated log_row with
 * its 1-based position, short name, game counts, goal difference and points, and alternate rows
 * are striped. A tap goes through the holder's onClick, which looks up the TableLog at the
 * holder's current adapter position and passes it to the OnLogClickListener given to the
 * constructor. After that, every row is rebound. setItems swaps the list and redraws all rows.
 */
package telrotia.eag.simba.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import telrotia.eag.simba.R;
import telrotia.eag.simba.models.TableLog;

public class LogTableAdapter extends RecyclerView.Adapter<LogTableAdapter.LogViewHolder> {
    /**
     * Held as given and read on every bind and count, so changes to this list show only after a
     * notify call, such as the one setItems makes.
     */
    private List<TableLog> items;
    private Context context;
    private  OnLogClickListener listener;

    public LogTableAdapter(Context context,
                           List<TableLog> items, OnLogClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;

    }

    @Override
    public LogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLogViewHolder(parent, viewType);
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; every holder
     * shares the adapter's single listener.
     */
    public LogViewHolder createLogViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.log_row, viewGroup, false);

        return new LogViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(LogViewHolder holder, int i) {
        bindLogRow(holder, i);
    }

    /**
     * The position text is the index plus one, so index 0 shows "1". Goal difference is goals
     * minus goals against: 30 scored and 42 conceded shows -12.
     */
    public void bindLogRow(LogViewHolder holder, int i) {
        TableLog log = items.get(i);
        String logPosition = String.valueOf(i+1);
        long goalDifference = (log.getGoals() - log.getGoalsAgainst());

        holder.position.setText(logPosition);
        holder.team.setText(log.getShortName());
        holder.played.setText(String.valueOf(log.getPlayedGames()));
        holder.won.setText(String.valueOf(log.getWonGames()));
        holder.draw.setText(String.valueOf(log.getDrawGames()));
        holder.lost.setText(String.valueOf(log.getLostGames()));
        holder.goalDiff.setText(String.valueOf(goalDifference));
        holder.points.setText(String.valueOf(log.getPoints()));

        // Only odd indexes get the stripe color; these are the second, fourth and later displayed
        // rows. Even rows are cleared, as a recycled view may still carry the stripe.
        if ((i % 2) != 0) {
            holder.rowLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.color_text_log));
        } else {
            holder.rowLayout.setBackgroundColor(Color.TRANSPARENT);
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Rebinding all rows recomputes positions and stripes for the new order.
     */
    public void setItems(List<TableLog> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Used by row clicks. If the lookup throws ArrayIndexOutOfBoundsException, the first log is
     * returned instead, and that fallback itself needs a non-empty list.
     */
    private TableLog getLog(int adapterPosition) {
        try {
            return items.get(adapterPosition);
        } catch (ArrayIndexOutOfBoundsException e) {
            return items.get(0);
        }
    }
    public interface OnLogClickListener {
        void onLogSelected(TableLog log);
    }


    public class LogViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView position, team, played, won, draw, lost, goalDiff,points;
        LinearLayout rowLayout;
        OnLogClickListener listener;


        public LogViewHolder(View itemView, OnLogClickListener listener) {

            super(itemView);
            position = (TextView) itemView.findViewById(R.id.position);
            team = (TextView) itemView.findViewById(R.id.team);
            played = (TextView) itemView.findViewById(R.id.played);
            won = (TextView) itemView.findViewById(R.id.won);
            draw = (TextView) itemView.findViewById(R.id.draw);
            lost = (TextView) itemView.findViewById(R.id.lost);
            goalDiff = (TextView) itemView.findViewById(R.id.goaldiff);
            points = (TextView) itemView.findViewById(R.id.points);
            rowLayout = (LinearLayout)itemView.findViewById(R.id.relativeLayout1);
            this.listener = listener;
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The index comes from getAdapterPosition at tap time, not bind time, so it follows
            // later moves. After the listener runs, every row is rebound.
            TableLog log = getLog(getAdapterPosition());
            listener.onLogSelected(log);
            notifyDataSetChanged();
        }

    }
}
