{"result":[{"message":"","info":""}]}
