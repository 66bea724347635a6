<%@ page contentType="text/html; charset=UTF-8" import="java.util.Map" %>
<!DOCTYPE html>
<html>
<head><title>Configuration</title></head>
<body>
<h1>Configuration</h1>
<table>
<% for (Map.Entry<?, ?> property : ((Map<?, ?>) request.getAttribute("properties")).entrySet()) { %>
<tr><th><%= property.getKey() %></th><td><%= property.getValue() %></td></tr>
<% } %>
</table>
</body>
</html>
