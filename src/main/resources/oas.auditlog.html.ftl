<table id="auditlog">
<tr><th>Time</th><th>User</th><th>Message</th><th>URI</th><th>Address</th></tr>
<#list logEntries as entry>
<tr><td>${entry.time}</td><td>${entry.user}</td><td>${entry.message}</td><td>${entry.uri}</td><td>${entry.address}</td></tr>
</#list>
</table>
